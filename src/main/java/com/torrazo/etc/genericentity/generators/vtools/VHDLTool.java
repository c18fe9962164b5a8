/*
 * Builds VHDL text fragments from a module: a port declaration, a component port map and a generic
 * clause. The two port writers walk the connection points and their ports in order and emit each
 * port name only once, with the first occurrence winning. They separate entries with ";" or "," as
 * each VHDL construct needs, and both return an empty string when the module has no ports.
 * writeGeneric turns each parameter descriptor into a generic whose default is the module's
 * current value. getPortDir and getPortType map a port's direction and VHDL type to VHDL keywords.
 */
package com.torrazo.etc.genericentity.generators.vtools;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.entityinterfaces.parameterext.IParameterHDLType;

import java.util.HashMap;
import java.util.Map;

public class VHDLTool
{
    public String writeComponentPortMap(IModule module)
    {
        // Keyed by port name only to detect names already written; the stored port is not read
        // again.
        Map<String, IPort> map = new HashMap<String, IPort>();
        StringBuffer portList = new StringBuffer();
        boolean first = true;
        for (IConnectionPoint cp : module.getConnectionPoints())
        {
            for (IPort p : cp.getPorts())
            {
                String portName = p.getName();
                // Each port is mapped to a signal of the same name, so every entry reads name =>
                // name.
                String signalName = p.getName();
                
                if (!map.containsKey(portName))
                {
                    // The first flag puts a comma between entries but not after the last. Example:
                    // ports a and b give "a => a ," and then "b => b ", each on its own indented
                    // line.
                    if (first)
                    {
                        first = false;
                    } else
                    {
                        portList.append(",");
                    }
                    portList.append(String.format("\n\t\t%s => %s ", portName, signalName));
                    map.put(portName, p);
                }
            }
        }
        // With no ports the whole port map clause is left out rather than writing an empty "port
        // map()".
        if(map.isEmpty()) return "";
        return String.format("\n\tport map(%s)", portList.toString());
    }
    
    public String writePortmap(IModule module)
    {

        Map<String, IPort> map = new HashMap<String, IPort>();
        StringBuffer portList = new StringBuffer();
        boolean first = true;
        for (IConnectionPoint cp : module.getConnectionPoints())
        {
            for (IPort p : cp.getPorts())
            {
                String name = p.getName();
                // A name already seen on an earlier connection point is skipped, so the port's
                // direction and type come from its first occurrence.
                if (!map.containsKey(name))
                {
                    String dir = getPortDir(p);
                    String type = getPortType(p);
                    // Entries are separated by ";", and the ";" after the closing parenthesis ends
                    // the declaration. Example: an input named data of type STD_LOGIC_VECTOR with
                    // width 8 gives "data : in std_logic_vector(7 downto 0)".
                    if (first)
                    {
                        first = false;
                    } else
                    {
                        portList.append(";");
                    }
                    portList.append(String.format("\n\t\t%s : %s %s", name, dir, type));
                    map.put(name, p);
                }
            }
        }

        if(map.isEmpty()) return "";
        
        
        return String.format("\n\tport(%s);", portList.toString());
    }
    
    
    /*
     * Writes the parameters of the module as vhdl generics. Generics are of
     * type string unless the parameter has an IParameterHDLType extension, in
     * which case the type is determined by the extension.
     */
    public String writeGeneric(IModule module)
    {
        StringBuffer sb_generics = new StringBuffer();
        boolean firstGeneric = true;

        // A module without descriptors gets no generic clause, so an empty string is returned.
        if (module.getParameterDescriptors().isEmpty())
        {
            return "";
        }

        for (IParameterDescriptor paramDesc : module.getParameterDescriptors())
        {
            // The separator ";\n" goes before every generic except the first.
            if (firstGeneric)
            {
                firstGeneric = false;
            } else
            {
                sb_generics.append(";\n");
            }
            
            IParameterHDLType.VHDLGenericType type = IParameterHDLType.VHDLGenericType.STRING;
            if (paramDesc.hasExtension(IParameterHDLType.class))
            {
                IParameterHDLType genericType = (IParameterHDLType) paramDesc.getExtension(IParameterHDLType.class);
                type = genericType.getParameterHDLType();
            }

            // When isQuotedType holds, the value is wrapped in double quotes, and the type keyword
            // is the type's toString lowercased. Example: a type whose toString is STRING and is
            // quoted, with a parameter mode whose value is fast, gives mode : string := "fast".
            String format = (type.isQuotedType()) ? "\t\t\t%s : %s := \"%s\"" : "\t\t\t%s : %s := %s";
            sb_generics.append(String.format(format, paramDesc.getName(), type.toString().toLowerCase(), module.getValueString(paramDesc.getName())));

        }

        return "\tgeneric\t\t( " + sb_generics.toString() + ");";
    }
    
    public static String getPortType(IPort port)
    {
        // Any VHDL type other than the two cases below stays UNKNOWN in the output.
        String rslt = "UNKNOWN";
        switch(port.getVhdlType())
        {
        case STD_LOGIC_VECTOR:
            // A width w becomes the range w-1 downto 0, so a width of 8 gives 7 downto 0.
            rslt = String.format("std_logic_vector(%d downto %d)", port.getWidth()-1, 0);
            break;
        case STD_LOGIC:
            rslt = "std_logic";
            break;
        }
        return rslt;
    }
    
    public static String getPortDir(IPort port)
    {
        // Any direction other than Input, Output or Bidir stays UNKNOWN.
        String rslt = "UNKNOWN";
        switch(port.getDirection())
        {
        case Input:
            rslt = "in";
            break;
        case Output:
            rslt = "out";
            break;
        case Bidir:
            rslt = "inout";
            break;
        }
        return rslt;
    }
}
