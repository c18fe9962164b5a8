/*
 * Emits VHDL text: library and use headers, entity and component declarations, architecture
 * boundaries, generic consistency checks, component instantiations with generic and port maps,
 * signal declarations and constant assignments. Port and generic lists come from PortInfo.makeList
 * and ParamInfo.makeList and are turned into rows of strings. Each column is padded to its widest
 * entry so declarations line up. The final row of each list is found by identity so that its
 * separator can be left out. Signal declarations share two running width fields, so their
 * alignment depends on the order of calls made on one instance.
 */
package com.torrazo.hdlwriter.internal;

import com.torrazo.entityinterfaces.FileType;
import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.entityinterfaces.moduleext.ITerminatedPorts;
import com.torrazo.entityinterfaces.parameterext.IParameterHDLType;

import java.io.PrintStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implementation of the VHDL IWriterTool.
 */
final class VHDLWriterTool extends WriterUtils implements IWriterTool {

    public String getDefaultExtension() {
        return ".vhd";
    }

    public String getCommentPrefix() {
        return COMMENT_STRING;
    }

    public FileType getLanguage() {
        return FileType.VHDL;
    }

    public String[] getReservedWords() {
        return ReservedWords.vhdlReservedWords;
    }

    public boolean canReadFromOutputs() {
        return false;
    }

    /**
     * Libraries are written before uses, and the blank separator line appears only when at least
     * one line was written.
     */
    public void writeHeader(Set<String> libraries, Set<String> uses, PrintStream streams) {
        for (String lib : libraries) {
            streams.println(String.format("library %s;", lib));
        }
        for (String use : uses) {
            streams.println(String.format("use %s;", use));
        }
        if (!libraries.isEmpty() || !uses.isEmpty()) {
            streams.println();      // Blank line
        }
    }

    public void writeEntityDeclaration(ComponentKey key, IModule mem, PrintStream streams) {
        String entName = key.getName();
        streams.println(String.format("entity %s is", entName));
        // The entity declaration shows the module's actual generic values, while the component
        // declaration at the call below shows defaults.
        writeGenerics(mem, "\t", false, streams);
        // With allowDefault false, non-output ports get '0' or (others => '0') as their default.
        streams.print(getPorts(mem, "\t", false));
        streams.println(String.format("end entity %s;", entName));
        streams.println();
    }

    public boolean needComponentDeclaration() {
        return true;
    }

    public void writeComponentDeclaration(ComponentKey key, IModule mem, PrintStream streams) {
        String entName = key.getName();
        streams.println(String.format("\tcomponent %s is", entName));
        writeGenerics(mem, "\t\t", true /*use defaults*/, streams);
        // With allowDefault true, non-output ports get 'X' or (others => 'X') as their default
        // instead.
        streams.print(getPorts(mem, "\t\t", true));
        streams.println(String.format("\tend component %s;", entName));
        streams.println();
    }

    /**
     * Returns a complete "port ( ... );" block, or an empty string when the module has no ports,
     * so callers can print the result unconditionally.
     */
    private String getPorts(IModule mem, String indent, boolean allowDefault) {
        List<PortInfo> sorted = PortInfo.makeList(mem);
        
        // If there are no ports, return empty string.
        if (sorted.isEmpty()) {
            return "";
        }
        
        // To make it look nicer we line things up.
        List<String[]> list = new ArrayList<String[]>();
        String[] lastItem = null;
        for (PortInfo port : sorted) {
            String name = port.getName();
            String dir = getDirectionString(port.getDirection());
            HDLType type = HDLType.extractTypeFromPort(port);
            String typeStr = typeToString(type);
            String value = null;
            // Output ports get no default value, leaving column 3 null so the shorter format is
            // used for them.
            if (port.getDirection()!=IPort.Direction.Output) {
                value = typeToDefaultValue(type, allowDefault);
            }
            // lastItem ends up referring to the final row, which later tells the loop not to add a
            // ';' after it, since VHDL puts ';' only between port entries.
            lastItem = new String[]{ name, dir, typeStr,  value };
            list.add(lastItem);
        }
        
        // Find the maximum widths of each of the string elements
        int w1 = maxStringLength(list, 0);
        int w2 = maxStringLength(list, 1);
        int w3 = maxStringLength(list, 2);
        
        // Use this to write out port declarations with sensible padding for nice layout.
        String format1 = String.format(indent +"\t%%-%ds : %%-%ds %%-%ds", w1, w2, w3);
        String format2 = String.format(indent +"\t%%-%ds : %%-%ds %%-%ds := %%s", w1, w2, w3);
        
        // output each port.
        StringBuffer sb = new StringBuffer();
        for (String[] parts : list) {
            // The row is cast to Object[] so its elements become separate format arguments.
            // format1 ignores the null fourth element.
            sb.append(String.format( (parts[3]==null) ? format1 : format2 , (Object[])parts));
            // The padding of the last column leaves trailing spaces when no default follows, and
            // these are trimmed before ';' and the newline are added.
            removeTrailingSpaces(sb);
            if (parts!=lastItem) {
                sb.append(';');
            }
            sb.append('\n');
        }
        // The row text is wrapped as indent + "port (", one line per port, then indent + ");".
        return String.format(indent + "port (\n%s"+indent+");\n", sb.toString());        
    }

    /**
     * Maps Bidir to inout, Input to in and Output to out. Any other direction value also becomes
     * inout.
     */
    private static String getDirectionString(IPort.Direction direction) {
        String dir = null;
        switch (direction) {
        case Bidir:
            dir =  "inout";
            break;
        case Input:
            dir = "in";
            break;
        case Output:
            dir = "out";
            break;
        default:
            dir = "inout";
            break;
        }
        return dir;
    }

    /**
     * Writes nothing when the module has no parameters. Otherwise it writes an aligned "generic (
     * ... );" block in which every generic has a ":= value" clause.
     */
    private static void writeGenerics(IModule mem, String indent, boolean useDefaultValues, PrintStream streams) {
        List<ParamInfo> sorted = ParamInfo.makeList(mem);
        if (sorted.isEmpty()) {
            return;
        } else {
            // pack them for nice alignment
            List<String[]> list = new ArrayList<String[]>();
            String[] lastItem = null;
            for (ParamInfo param : sorted ) {
                IParameterHDLType.VHDLGenericType type = param.getType();
                String typeName = type.toString().toLowerCase();
                if (type==IParameterHDLType.VHDLGenericType.STD_LOGIC_VECTOR) {
                    // The vector range comes from the parameter width. For example, width 8 gives
                    // "std_logic_vector(7 downto 0)".
                    typeName += String.format("(%d downto 0)", param.getWidth()-1);
                }
                String value = getVhdlParamValue(mem, param, useDefaultValues);
                lastItem = new String[] {param.getName(), typeName, value};
                list.add(lastItem);
            }
            // Find the maximum widths of each of the string elements
            int w1 = maxStringLength(list, 0);
            int w2 = maxStringLength(list, 1);
            
            // Use this to write out generic declarations with sensible padding for nice layout.
            // Every item but the last gets a trailing ';'.
            StringBuffer sb = new StringBuffer();
            // Only the name and type columns are padded, and the value is printed as is, with any
            // separator already attached.
            String format = String.format(indent + "\t%%-%ds : %%-%ds := %%s\n", w1, w2);
            sb.append(indent + "generic (\n");
            for (String[] parts : list) {
                if (parts!=lastItem) { 
                    // The ';' is appended to the value string held in the row, so it appears right
                    // after the value on every line except the last.
                    parts[2] += ";"; 
                }
                sb.append(String.format(format, (Object[])parts));
            }
            sb.append(indent + ");\n");
            streams.print(sb.toString());
        }
    }
    
    /**
     * Writes an aligned "generic map ( ... )" with each generic's actual value. Entries are
     * separated by ',' and there is no closing ';', because the port map follows in the same
     * instantiation.
     */
    private static void writeGenericMap(IModule mem, PrintStream streams) {
        List<ParamInfo> sorted = ParamInfo.makeList(mem);
        if (sorted.isEmpty()) {
            return;
        } else {
            List<String[]> list = new ArrayList<String[]>();
            String[] lastItem = null;
            for (ParamInfo param : sorted ) {
                String value = getVhdlParamValue(mem, param, false /*actual value*/);
                lastItem = new String[] {param.getName(), value};
                list.add(lastItem);
            }
            // find widths
            int w1 = maxStringLength(list, 0);
            
            StringBuffer sb = new StringBuffer();
            String format = String.format("\t\t\t%%-%ds => %%s\n", w1);
            sb.append("\t\tgeneric map (\n");
            for (String[] parts : list) {
                if (parts!=lastItem) { 
                    parts[1] += ","; 
                }
                sb.append(String.format(format, (Object[])parts));
            }
            sb.append("\t\t)\n");
            streams.print(sb.toString());
        }
    }
    
    public void startArchitecture(String entityName, PrintStream streams) {
        streams.println(String.format("architecture rtl of %s is", entityName));
    }
   
    /**
     * For each parameter flagged as affecting generated files, emits an if-generate whose assert
     * fails elaboration when the generic's value differs from the value the files were written
     * for. nameDecorator.getSafeName supplies the generate label from paramName + "_check".
     */
    public void startBeginBody(IModule mem, NameDecorator nameDecorator, PrintStream streams) {
        streams.println("begin");
        streams.println();
        
        // Check for generics that affect the generated files.
        for (ParamInfo param : ParamInfo.makeList(mem)) {
            if (!param.isAffectsGeneratedFiles()) {
                continue;
            }
            String paramName = param.getName();
            String value = getVhdlParamValue(mem, param, false /*actual value*/);
            String checkName = nameDecorator.getSafeName(paramName + "_check", null);
            streams.println(String.format("\t%s : if %s /= %s generate", checkName, paramName, value));
            streams.println("\t\tassert false report \"Supplied generics do not match expected generics\" severity Failure;");
            streams.println("\tend generate;");
            streams.println();
        }
    }

    public void endArchitecture(String architectureName, PrintStream streams) {
        streams.println(String.format("end architecture rtl; -- of %s", architectureName));
    }

    /**
     * Writes the instance label, the generic map and the port map, then a blank line.
     */
    public void writeInstantiation(IModule mem, String instName, String componentName, ISignalAssignmentMap map, PrintStream streams) {
        streams.println(String.format("\t%s : component %s", instName, componentName));
        writeGenericMap(mem, streams);
        streams.print(getPortMap(mem, map));
        streams.println();
    }

    /**
     * Builds the port map in two parts. First come rows for ports on connection points that have
     * ports, each giving the connected signal or "open". Then come rows for terminated ports, each
     * giving a constant or "open". Each row ends with a comment holding a connection-point label
     * and the port role.
     */
    private String getPortMap(IModule mem, ISignalAssignmentMap map) {
        String connectionPointPrefix;
        Collection<IConnectionPoint> sorted = getConnectionPointsWithPorts(mem);  
        Set<String> dedup = new HashSet<String>();
        List<String[]> list = new ArrayList<String[]>();
        String[] lastItem = null;
        for (IConnectionPoint cp : sorted) {
            // The label is the connection point's name plus "." on its first kept row, and "." on
            // the rows after it, so the name is shown once per group.
            connectionPointPrefix = cp.getName() + ".";      
            for (IPort port : nonNull(cp.getPorts())) {
                String portName = port.getName();
                String connectedTo;
                HdlSignal assig = map.getSignalAssignment(port);
                if (assig==null) {
                    connectedTo = "open";
                } else {
                    connectedTo = assig.getHDLName();
                    // Assigning a single-bit vector signal to a std_logic port indexes the signal
                    // at its lower bound, for example "s(0)". A literal such as "1"(0) is then
                    // rewritten to '1'.
                    HDLType portType = HDLType.extractTypeFromPort(port, false);
                    HDLType assigType = assig.getHDLType();
                    if (portType.getVHDLType()==IPort.VhdlType.STD_LOGIC && assigType.isThinVector()) {                    
                           connectedTo = connectedTo + "(" + assigType.getLowerBound()+")";
                           // Replace "X"(0) by 'X'
                           connectedTo = connectedTo.replaceFirst("\\\"([01])\\\"\\(0\\)", "'$1'");
                       } else if (assigType.getVHDLType()==IPort.VhdlType.STD_LOGIC && portType.isThinVector()) {
                           // Assigning a std_logic signal to a single-bit vector port turns a
                           // literal '1' into "1". For any other signal, the port side is indexed
                           // instead, for example "p(0)".
                           Pattern asLogic = Pattern.compile("\\'([01])\\'");
                           Matcher m = asLogic.matcher(connectedTo);
                           if (m.matches()) {
                               connectedTo = m.replaceFirst("\\\"$1\\\"");
                           } else {
                               portName = portName+ "(" + portType.getLowerBound() + ")";
                           }
                       }
                }
                // Duplicate rows are detected by the possibly indexed port name, so the first
                // occurrence wins. A port appearing on several connection points is listed once.
                if (!dedup.contains(portName)) {
                    dedup.add(portName);
                    lastItem = new String[]{ portName, connectedTo, connectionPointPrefix, port.getRole()};
                    list.add(lastItem);                    
                    connectionPointPrefix = ".";
                }    
            }
        }
        
        // The label column width is measured before the terminated rows are added. A longer
        // "terminated" label simply prints wider than this width.
        int w3 = maxStringLength(list, 2);
        
        ITerminatedPorts termExt = mem.getExtension(ITerminatedPorts.class);
        Map<IPort, BigInteger> terms = (termExt!=null) ? termExt.getTerminatedValues() : null;
        if (terms!=null) {
            connectionPointPrefix = "terminated";
            for (Map.Entry<IPort, BigInteger> entry : terms.entrySet()) {
                IPort port  = entry.getKey();
                String portName = port.getName();
                String value = "open";
                BigInteger termVal = entry.getValue();
                // Output ports and null values stay "open". Other ports are driven by a literal of
                // the port's width, for example value 5 on a 4-bit vector gives "0101".
                if (termVal!=null && port.getDirection()!=IPort.Direction.Output) {
                    value = getConstantValue(termVal, port.getVhdlType(), port.getWidth());
                }                
                lastItem = new String[] { portName, value, connectionPointPrefix , ""};
                list.add(lastItem);
            }
        }
        
        int w1 = maxStringLength(list, 0);
        int w2 = maxStringLength(list, 1);
        
        // w2+1 leaves room for the ',' added to every value but the last. The label is
        // right-aligned by %Ns, so "." lines up under the end of each connection-point name.
        String format = String.format("\t\t\t%%-%ds => %%-%ds -- %%%ds%%s\n" , w1, w2+1, w3);
        StringBuffer sb = new StringBuffer();
        sb.append("\t\tport map (\n"); 
        for (String[] parts : list) {   
            if (parts!=lastItem) { 
                parts[1] += ","; 
            }
            sb.append(String.format( format, (Object[])parts) );
        }
        // The closing ");" ends the component instantiation statement.
        sb.append("\t\t);\n");
        return sb.toString();
    }
    
    /**
     * Prefixes each line of multi-line text with "-- ". Null text writes nothing.
     */
    public void writeComment(String text, PrintStream streams) {
        if (text != null) {
            text = text.replace("\n", "\n" + COMMENT_STRING + " ");
            streams.println(COMMENT_STRING + " " + text);
        }
    }

    /**
     * The name and type widths only grow across calls on this instance, so earlier lines are not
     * realigned when a longer signal follows. The type column includes the ';', and any comment
     * follows the padding.
     */
    public void writeSignalDeclaration(String signalName, HDLType type, String comment, PrintStream streams) {
        String extra = (comment!=null) ? " -- " + comment : "";
        String vhdlType = typeToString(type) + ";";
        maxSignalNameLength = Math.max(maxSignalNameLength, signalName.length());
        maxSignalTypeLength = Math.max(maxSignalTypeLength, vhdlType.length()); 
        streams.println(String.format(String.format("\tsignal %%-%ds : %%-%ds%%s", maxSignalNameLength, maxSignalTypeLength), signalName, vhdlType, extra));
        
    }
    
    /**
     * For example, upper bound 7 and lower bound 0 give "std_logic_vector(7 downto 0)". Any other
     * VHDL type produces the text "error".
     */
    private static String typeToString(HDLType type) {
        switch (type.getVHDLType()) {
        case STD_LOGIC:
            return IPort.VhdlType.STD_LOGIC.toString().toLowerCase();
        case STD_LOGIC_VECTOR:
            return String.format("%s(%s downto %d)", type.getVHDLType().toString().toLowerCase(),
                    type.getUpperBound(), type.getLowerBound());
        default:
            return "error";
        }
    }
    
    /**
     * A true asString selects 'X' as the fill bit and false selects '0'. Vectors use an (others =>
     * ...) aggregate.
     */
    private static String typeToDefaultValue(HDLType type, boolean asString) {
        String unknown = asString ? "'X'" : "'0'";
        switch (type.getVHDLType()) {
        case STD_LOGIC:
            return unknown;
        case STD_LOGIC_VECTOR:
            return String.format("(others => %s)", unknown);
        default:
            return "error";
        }
    }
    
    public void writeSignalConstantAssignment(String signalName, String constantValue, PrintStream streams) {
        streams.println(String.format("\t%s <= %s;", signalName, constantValue));
        streams.println();
    }

    /**
     * When asString is true, default values are used; otherwise the module's current values are
     * used. Integer-like types print the BigInteger in decimal, and boolean-valued types become
     * true/false or '1'/'0'. A type not listed in the switch leaves the result null.
     */
    private static String getVhdlParamValue(IModule mem, ParamInfo param, boolean asString) {
        IParameterHDLType.VHDLGenericType type = param.getType();
        String paramName = param.getName();
        
        String value = null;
        switch (type) {
        case NATURAL:
        case INTEGER:
        case POSITIVE:
            value = getModuleValue(mem, param, BigInteger.class, asString ).toString();
            break;
        case BOOLEAN:
            Boolean isSet = getModuleValue(mem, param, Boolean.class, asString);
            value = isSet.booleanValue() ? "true" : "false";
            break;
        case STD_LOGIC:
            isSet = getModuleValue(mem, param, Boolean.class, asString);
            value = isSet.booleanValue() ? "'1'" : "'0'";
            break;
        case STD_LOGIC_VECTOR:
            // Vector generics become a double-quoted binary literal of exactly the parameter
            // width.
            value = constantValue(getModuleValue(mem, param, BigInteger.class, asString), '"', param.getWidth());
            break;
        case STRING: {
            String s;
            if (!asString) {
                s = mem.getValueString(paramName);
            } else {
                s = param.getDefaultValueString();
            }
            value = quoteString(s);
            break;
        }
        }
        return value;
    }
    
    /**
     * Encode a string as a VHDL string literal.
     * Mainly this doubly quotes any " literal chars.
     * @param orig 
     *      The original string
     * @return
     *      The string with any encoding.
     */
    /* package private */
    static String quoteString(String orig) {
        // For example, a"b becomes "a""b" with the outer quotes added.
        return "\"" + orig.replaceAll("\"", "\"\"") + "\"";        
    }
    
    /**
     * std_logic constants use single quotes, for example '1', and vectors use double quotes.
     */
    public String getConstantValue(BigInteger binValue, IPort.VhdlType type, int width) {
        char quote = (type==IPort.VhdlType.STD_LOGIC) ? '\'' : '"';
        return constantValue(binValue, quote, width);
    }
    
    /**
     * Left-pads or truncates the binary digits to exactly width characters, keeping the low-order
     * bits. For example, 5 with width 8 gives "00000101", and 300 (binary 100101100) with width 8
     * gives "00101100".
     */
    private static String constantValue(BigInteger binValue, char quote, int width) {
        StringBuffer sb = new StringBuffer(width+8);
        sb.append(quote);
        String binStr = binValue.toString(2);
        if (binStr.length()>width) {
            binStr = binStr.substring(binStr.length()-width);
        } else if (binStr.length()<width) {
            for (int i = binStr.length(); i<width; i++) { 
                sb.append('0'); 
            }
        } 
        sb.append(binStr);
        sb.append(quote);
        return sb.toString();            
    }

    /**
     * The widths start at 1 so that the generated %-Ns width is always positive.
     */
    private int maxSignalNameLength = 1;
    private int maxSignalTypeLength = 1;
    
    private static final String COMMENT_STRING = "--";

}
