/*
 * Presents one inner module as a system that has no connections, along with a map from each inner
 * connection point to the outer module's connection point of the same name. The map is built once
 * in the constructor and returned directly, not copied.
 */
package com.torrazo.hdlwriter.internal;

import com.torrazo.entityinterfaces.IConnection;
import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.moduleext.IModuleSystem2;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A dummy system holding a single inner module, whose connection points
 * are mapped by name onto the connection points of an outer module.
 */
class VarSystem implements IModuleSystem2 {
    
    /**
     * The outer module's connection point list is iterated without a null check, but an inner list
     * of null leaves the map empty. When outer names repeat, the last one wins, and an inner point
     * with no same-named outer point maps to null.
     */
    public VarSystem(IModule outer, IModule inner) {
        module = inner;
       
        Map<String, IConnectionPoint> outerCps = new HashMap<String, IConnectionPoint>();
        for (IConnectionPoint cp : outer.getConnectionPoints()) {
            outerCps.put(cp.getName(), cp );
        }
        
        border = new HashMap<IConnectionPoint, IConnectionPoint>();
        List<? extends IConnectionPoint> innerCps = inner.getConnectionPoints();
        if (innerCps!=null) {
            for (IConnectionPoint cp : innerCps) {
                border.put(cp, outerCps.get(cp.getName()));
            }
        }

    }

    public Map<IConnectionPoint, IConnectionPoint> getBorderConnectionPointMap() {
        return border;
    }

    public Collection<IConnection> getConnections() {
        return Collections.emptyList();
    }

    public Collection<IModule> getModules() {
        return Collections.singletonList(module);
    }
    
    private final IModule module;
    private final Map<IConnectionPoint, IConnectionPoint> border;

}
