/*
 * Looks up ports on a module by walking its connection points and then each point's ports.
 * getPorts collects the ports of one direction, keeping only the first port seen with a given
 * name, and backs both getOutputPorts and getInputPorts. getPortByName returns the first port with
 * a matching name, or null.
 */
package com.torrazo.etc.genericentity.generators.vtools;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IPort;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class IModuleTool 
{
    /**
     * Order follows the module's connection points, then each point's ports, and a name already
     * collected is skipped. Example: points A(clk in, d in) and B(clk in, q out), asked for Input,
     * give clk and then d.
     */
    private static Collection<IPort> getPorts(IModule module, IPort.Direction direction)
    {
        Collection<IPort> rslt = new ArrayList<IPort>();
        Set<String> inList = new HashSet<String>();
        for (IConnectionPoint cp : module.getConnectionPoints())
        {
            // Null entries in the connection point list are skipped.
            if (cp != null)
            {
                for (IPort p : cp.getPorts())
                {
                    if (p.getDirection().equals(direction)
                            && !inList.contains(p.getName()))
                    {
                        inList.add(p.getName());
                        rslt.add(p);
                    }
                }
            }
        }
        return rslt;
    }

    public static Collection<IPort> getOutputPorts(IModule module)
    {
        return getPorts(module, IPort.Direction.Output);
    }
    public static Collection<IPort> getInputPorts(IModule module)
    {
        return getPorts(module, IPort.Direction.Input);
    }
    
    public static IPort getPortByName(IModule module, String name)
    {
        // A null module is reported as an unchecked exception whose message refers to a testbench.
        if(module == null)
        {
            throw new RuntimeException("No IModule specified for testbench");
        }
        
        for (IConnectionPoint cp : module.getConnectionPoints())
        {
            for (IPort port : cp.getPorts())
            {
                if(port.getName().equals(name))
                {
                    return port;
                }
            }
        }
        // null means no port on any connection point carries this name.
        return null;
    }
    
}
