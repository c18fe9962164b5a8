/*
 * Builds the alphabetically sorted list of port descriptions used when writing a module's port
 * declarations, with one entry per port name. makeList takes ports from the module class's
 * superset extension when it supplies them, keeping their VHDL width expressions. Otherwise it
 * takes ports from the module's connection points and uses numeric widths. Ports named by the
 * terminated-ports extension are added after either source. Each PortInfo rejects a null name,
 * direction, VHDL type or width when constructed, so equals, hashCode and toString use these
 * fields without null checks.
 */
package com.torrazo.hdlwriter.internal;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.entityinterfaces.moduleclassext.IModuleClassSuperset;
import com.torrazo.entityinterfaces.moduleext.ITerminatedPorts;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Encapsulate the information we need to write a port.
 * May be based on a superset entry or just the information from
 * the ports present on the connection points.
 * The info we derive from the superset uses the VHDL width expression
 * instead of a fixed width.
 */
public class PortInfo  {
    private final String name;
    private final IPort.Direction dir;
    private final IPort.VhdlType type;
    /**
     * Holds either a VHDL width expression for superset ports or the decimal port width as text,
     * for example 8 stored as "8"; it is never null after construction.
     */
    private final String width;
    private final int lowerBound;


    /**
     * The TreeSet comparator looks only at names, so the set both sorts the result and keeps only
     * the first entry added for each name. A later port with an equal name is dropped by add even
     * if its width, direction or type differs.
     */
    public static List<PortInfo> makeList(IModule mem) {
        IModuleClassSuperset ext = mem.getElementClass().getExtension(IModuleClassSuperset.class);
        Collection<IPort> ports = (ext!=null) ? ext.getSupersetPorts() : null;
        Set<PortInfo> sorted = new TreeSet<PortInfo>(new Comparator<PortInfo>() {
            public int compare(PortInfo p1, PortInfo p2) {
                return p1.getName().compareTo(p2.getName());
            }           
        });
        
        if (ports!=null) {
            for (IPort port : ports) {
                sorted.add(new PortInfo(port, null, true /*superset*/));    
            }
        } else {
            // Keeps only the first port seen for each name, in connection-point order, before a
            // PortInfo is even built for it.
            Set<String> dedup = new HashSet<String>();
            for (IConnectionPoint cp : WriterUtils.nonNull(mem.getConnectionPoints())) {
                for (IPort port : WriterUtils.nonNull(cp.getPorts())) {                 
                    String name = port.getName();
                    if (!dedup.contains(name)) {
                        dedup.add(name);
                        sorted.add(new PortInfo(port, null, false/*superset*/));
                    }
                }   
            }        
        }
        
        // Terminated ports are added whichever source filled the set, always with numeric widths.
        // Because of the name-only comparator, they only add names not already present.
        ITerminatedPorts termExt = mem.getExtension(ITerminatedPorts.class);
        Map<IPort, BigInteger> terms = (termExt!=null) ? termExt.getTerminatedValues() : null;
        if (terms!=null) {
            for (IPort port : terms.keySet() ) {
                sorted.add(new PortInfo(port, null, false/*superset*/));
            }
        }
        
        // Copying the TreeSet keeps the ascending name order in the returned list.
        return new ArrayList<PortInfo>(sorted);
    }

    /**
     * Throws NullPointerException for the first of name, direction, VHDL type and width that is
     * missing, checked in that order.
     */
    PortInfo(IPort port, String modulePrefix, boolean superset) {
        this.name = port.getName();
        if (this.name == null) {
            throw new NullPointerException("Port name is null");
        }
        this.dir = port.getDirection();
        if (this.dir == null) {
            throw new NullPointerException("Port direction is null");
        }
        this.type = port.getVhdlType();
        if (this.type == null) {
            throw new NullPointerException("Port VHDL type is null");
        }

        // For superset ports the width is taken as written in VHDL rather than as a fixed number.
        if (superset) {
            width = port.getVhdlWidthExpression();
        } else {
            width = Integer.toString(port.getWidth());
        }
        if (width==null) {
            throw new NullPointerException("Port width is null");
        }

        this.lowerBound = port.getLowerBound();
    }

    String getName() {
        return name;
    }

    public IPort.Direction getDirection() {
        return dir;
    }

    public IPort.VhdlType getVhdlType() {
        return type;
    }

    public String getWidth() {
        return width;
    }

    public int getLowerBound() {
        return lowerBound;
    }

    
    /**
     * Combines all five fields, matching equals. Note that the TreeSet in makeList ignores both
     * methods and compares names only.
     */
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + dir.hashCode();
        result = prime * result + lowerBound;
        result = prime * result + name.hashCode();
        result = prime * result + type.hashCode();
        result = prime * result + width.hashCode();
        return result;
    }

    
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        PortInfo other = (PortInfo)obj;
        if (!dir.equals(other.dir))
            return false;
        if (lowerBound != other.lowerBound)
            return false;
        if (!name.equals(other.name)) 
            return false;
        if (!type.equals(other.type))
            return false;
        if (!width.equals(other.width))
            return false;
        return true;
    }
    
    
    
    /**
     * Shows the range with the width left unevaluated. For example, width "8" and lower bound 0
     * end in "(8-1:0)".
     */
    public String toString() {
        return name + " " + dir + " " + type + "(" + width + "-1:" + lowerBound+")"; 
    }
}
