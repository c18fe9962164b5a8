/*
 * Emits Verilog source text to a PrintStream for generated modules. writeEntityDeclaration prints
 * the module header with an optional #( ... ) parameter list and the port list. startBeginBody
 * adds a generate block that stops simulation and breaks synthesis when the module is instantiated
 * with parameter values other than the generated ones. writeInstantiation prints a child instance
 * with named parameter and port connections, and endArchitecture closes with endmodule. Each list
 * is built as rows of String arrays padded to widths from maxStringLength, and the last row is
 * found by reference so only it lacks a trailing comma.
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Generate Verilog specific code.
 * Columns are aligned so the resulting file is easy to read.
 */
final class VerilogWriterTool extends WriterUtils implements IWriterTool
{
    @Override
    public String getDefaultExtension()
    {
        return ".v";
    }

    @Override
    public String getCommentPrefix()
    {
        return COMMENT_STRING;
    }

    private static final String COMMENT_STRING = "//";

    @Override
    public FileType getLanguage()
    {
        return FileType.VERILOG;
    }

    @Override
    public String[] getReservedWords()
    {
        return ReservedWords.verilogReservedWords;
    }

    /**
     * Verilog lets a module read its own output ports, which are declared as wires here, so this
     * returns true.
     */
    @Override
    public boolean canReadFromOutputs()
    {
        return true;
    }

    @Override
    public void writeHeader(Set<String> nameLibraries, Set<String> customLibraries, PrintStream out)
    {
        // Verilog does not have anything equivalent to libraries
    }

    /**
     * Prints the module line, the parameter list if any, then " (" and the ports, closing with a
     * tab-indented ");" and a blank line; a module with no ports yields "module name (" followed
     * directly by ");".
     */
    @Override
    public void writeEntityDeclaration(ComponentKey key, IModule entity, PrintStream out)
    {
        String moduleName = key.getName();
        // The module name comes from key, not from entity.getName().
        out.print(String.format("module %s", moduleName));
        writeParameters(entity, out);
        out.println(" (");

        writePorts(entity, out);

        // End entity declaration
        out.println("\t);");
        out.println();
    }

    /**
     * Builds one row per parameter of range, name and value, then prints the rows aligned under "
     * #(" and ends with "\t)" and no newline, so the caller's " (" follows on the same line.
     */
    private static void writeParameters(IModule entity, PrintStream out)
    {
        List<ParamInfo> paramList = ParamInfo.makeList(entity);

        // With no parameters nothing is printed, so the header stays "module name (".
        if (paramList.isEmpty())
        {
            return;
        }

        List<String[]> columns = new ArrayList<String[]>();
        String[] lastParam = null;

        for (ParamInfo param : paramList)
        {
            String value = getVerilogParamValue(entity, param);

            IParameterHDLType.VHDLGenericType type = param.getType();
            String widthStr = "";
            if (type == IParameterHDLType.VHDLGenericType.STD_LOGIC_VECTOR)
            {
                // A vector parameter of width 8 gets the range [7:0]; every other type leaves the
                // range column empty.
                int upper = param.getWidth()-1;
                widthStr = String.format("[%d:0]", upper);                
            }
                
            // lastParam keeps a reference to the final row so the loop below can tell it apart by
            // identity.
            lastParam = new String[] { widthStr, param.getName(), value };
            columns.add(lastParam);
        }

        if (columns.isEmpty())
        {
            return;
        }

        // Column widths for alignment
        int len1 = VerilogWriterTool.maxStringLength(columns, 0);
        int len2 = VerilogWriterTool.maxStringLength(columns, 1);

        // The range column is padded to its widest entry plus one and the name column to its
        // widest, so with only scalar parameters a row reads "parameter DEPTH = 16", while next to
        // a [7:0] vector the scalar row gets six spaces after "parameter" and the vector row reads
        // "parameter[7:0] WIDTH = ...".
        String format = String.format("\t\tparameter%%-%ds%%-%ds = %%s\n", len1 + 1, len2);
        StringBuffer sb = new StringBuffer();
        out.println(" #(");
        for (String[] s : columns)
        {
            // Every row except the last gets a comma appended to its value in place, so printing
            // alters the rows.
            if (s != lastParam)
            {
                s[2] = s[2] + ',';
            }
            sb.append(String.format(format, (Object[]) s));
        }
        out.print(sb.toString());
        out.print("\t)");
    }

    @Override
    public boolean needComponentDeclaration()
    {
        return false; // Verilog doesn't have components
    }

    /**
     * needComponentDeclaration returns false for Verilog, so any call here throws
     * EntityWritingError.
     */
    @Override
    public void writeComponentDeclaration(ComponentKey key, IModule entity, PrintStream out)
    {
        throw new EntityWritingError("No component declarations in verilog");
    }

    /**
     * Prints one line per port as direction, "wire", range and name, with a comma after all but
     * the final port; the closing bracket comes from writeEntityDeclaration.
     */
    private void writePorts(IModule entity, PrintStream out)
    {
        // Write Port Lines
        List<PortInfo> portList = PortInfo.makeList(entity);
        if (portList.isEmpty())
        {
            return;
        }

        List<String[]> columns = new ArrayList<String[]>();
        String[] lastPort = null;
        for (PortInfo port : portList)
        {
            String portName = port.getName();
            String portDirection = getDirectionString(port.getDirection());
            HDLType type = HDLType.extractTypeFromPort(port);
            String portType = typeToString(type);

            lastPort = new String[] { portDirection, portType, portName };

            columns.add(lastPort);
        }

        // Only the range column is measured; directions are padded to a fixed 6, the length of
        // "output", the longest of input, output and inout.
        int len2 = VerilogWriterTool.maxStringLength(columns, 1);

        // With a widest range of [7:0] the format becomes "\t\t%-6s wire %-6s%s", giving lines
        // such as "input  wire [7:0] data".
        String format = String.format("\t\t%%-6s wire %%-%ds%%s", len2 + 1);
        StringBuffer sb = new StringBuffer();
        for (String[] s : columns)
        {
            sb.append(String.format(format, (Object[]) s));
            removeTrailingSpaces(sb); // Remove trailing spaces before the separator.
            // Identity comparison with lastPort leaves the final port without a comma, as the
            // Verilog port list requires.
            if (s != lastPort)
            {
                sb.append(',');
            }
            sb.append('\n');
        }
        out.print(sb.toString());
    }

    private static String getDirectionString(IPort.Direction direction)
    {
        // Input and Output map directly; every other direction value is written as inout.
        switch (direction)
        {
        case Input:
            return "input";
        case Output:
            return "output";
        default:
            return "inout";
        }
    }

    @Override
    public void startArchitecture(String moduleName, PrintStream out)
    {
        // Verilog doesn't have architectures
    }

    @Override
    public void startBeginBody(IModule entity, NameDecorator nameDecorator, PrintStream out)
    {
        // This generates a block which reports if the parameters used to instantiate
        // this module do not match those used to generate it. For each parameter that
        // affects generation, a mismatch displays a message, stops the simulation and
        // instantiates a module that does not exist so that synthesis fails too.
        StringBuffer tmp = new StringBuffer();
        for (ParamInfo param : ParamInfo.makeList(entity))
        {
            // Parameters that do not affect generated files may be set freely by the instantiating
            // code, so they get no check.
            if (!param.isAffectsGeneratedFiles())
            {
                continue;
            }

            String paramName = param.getName();
            String generatedParamValue = getVerilogParamValue(entity, param);

            // The comparison uses the same rendering as the header, e.g. "if (DEPTH != 16)", or a
            // sized binary literal such as 8'b00001000 for a vector.
            tmp.append(String.format("\t\tif (%s != %s)\n", paramName, generatedParamValue));
            tmp.append("\t\tbegin\n");
            tmp.append("\t\t\tinitial begin\n");
            tmp.append("\t\t\t\t$display(\"Generated module instantiated with wrong parameters\");\n");
            tmp.append("\t\t\t\t$stop;\n");
            tmp.append("\t\t\tend\n");

            String checkName = nameDecorator.getSafeName(paramName + "_check", null);

            // The failing branch instantiates a module name that the generated output never
            // declares, using a decorated "<param>_check" instance name and tying its error port
            // to 1.
            tmp.append("\t\t\tinstantiated_with_wrong_parameters_error_see_comment_above\n");
            tmp.append(String.format("\t\t\t\t\t%s ( .error(1'b1) );\n", checkName));
            tmp.append("\t\tend\n");
        }
        // When no parameter affects generation the buffer stays empty and no generate block is
        // printed.
        if (tmp.length() > 0)
        {
            out.println("\tgenerate");
            out.println("\t\t// If any of the display statements (or deliberately broken");
            out.println("\t\t// instantiations) within this generate block triggers then this module");
            out.println("\t\t// has been instantiated this module with a set of parameters different");
            out.println("\t\t// from those it was generated for.  This will usually result in a");
            out.println("\t\t// non-functioning system.");
            out.print(tmp);
            out.println("\tendgenerate");
            out.println();
        }
    }

    @Override
    public void endArchitecture(String moduleName, PrintStream out)
    {
        out.println("endmodule");
    }

    @Override
    public void writeInstantiation(IModule entity, String instanceName, String moduleName, ISignalAssignmentMap signalAssignments, PrintStream out)
    {
        // The statement is built as module name, optional parameter overrides, instance name, then
        // the port map, which supplies the closing ");".
        out.print(String.format("\t%s", moduleName));
        writeParameterAssignment(instanceName, entity, out);
        out.print(String.format(" %s", instanceName));
        writePortMap(entity, signalAssignments, out);
        out.println();
    }

    /**
     * Builds rows of port name, connected signal, connection-point label and role, adds a row for
     * each terminated port, and prints them as named connections with a trailing comment showing
     * where each port came from.
     */
    private void writePortMap(IModule entity, ISignalAssignmentMap signalAssignments, PrintStream out)
    {
        Collection<IConnectionPoint> connectionPoints = getConnectionPointsWithPorts(entity);

        Set<String> portNamesSeen = new HashSet<String>();
        List<String[]> columns = new ArrayList<String[]>();
        String[] lastPortMapping = null;

        // Make the list of connections
        for (IConnectionPoint connectionPoint : connectionPoints)
        {
            String connectionPointName = connectionPoint.getName();
            // Only the first port written for a connection point carries "cpname."; later ones
            // show just ".", so each group name appears once in the comment column.
            String formatCPoint = connectionPointName + ".";
            Collection<IPort> entityPorts = nonNull(connectionPoint.getPorts());
            for (IPort entityPort : entityPorts)
            {
                String portName = entityPort.getName();

                // A port listed under several connection points is written once, under the first;
                // a skipped port does not use up the group label.
                if (portNamesSeen.contains(portName))
                {
                    continue;
                }
                portNamesSeen.add(portName); // ensure each port appears once.

                HdlSignal signal = signalAssignments.getSignalAssignment(entityPort);
                // A port with no assigned signal gets an empty signal, printing ".port ()", which
                // leaves it unconnected in Verilog.
                String signalMap = signal != null ? signal.getHDLName() : "";
                String role = entityPort.getRole();
                lastPortMapping = new String[] { portName, signalMap, formatCPoint, role };
                columns.add(lastPortMapping);
                formatCPoint = ".";
            }
        }

        // Width of the connection point column, measured before terminated ports are added
        int len3 = VerilogWriterTool.maxStringLength(columns, 2);

        ITerminatedPorts terminatedPortsObj = entity
                .getExtension(ITerminatedPorts.class);
        Map<IPort, BigInteger> terminatedPorts = terminatedPortsObj != null ? terminatedPortsObj.getTerminatedValues() : null;
        // Write out terminated ports
        if (terminatedPorts != null)
        {
            String terminatedCPoint = "terminated";
            for (Map.Entry<IPort, BigInteger> entry : terminatedPorts.entrySet())
            {
                IPort port = entry.getKey();
                String name = port.getName();
                String value = "";
                BigInteger evalue = entry.getValue();
                // A terminated input with value 5 and width 4 is tied to 4'b0101; a null value or
                // an output port keeps the empty value, leaving the port open.
                if (evalue != null && port.getDirection() != IPort.Direction.Output)
                {
                    // Leave outputs unterminated
                    value = getConstantValue(evalue, port.getVhdlType(), port.getWidth());
                }
                String role = "";
                // Terminated rows are labelled "terminated" with no role; when any exist,
                // lastPortMapping ends on one of them, so that row, not the last connection-point
                // port, loses the comma.
                lastPortMapping = new String[] { name, value, terminatedCPoint, role };
                columns.add(lastPortMapping);
            }
        }

        // Unlike the label width, these widths include the terminated rows.
        int len1 = VerilogWriterTool.maxStringLength(columns, 0);
        int len2 = VerilogWriterTool.maxStringLength(columns, 1);

        // The +2 leaves room for the ")," appended below. The connection point column is
        // right-aligned to len3. The role follows it directly.
        String format = String.format("\n\t\t.%%-%ds (%%-%ds // %%%ds%%s", len1, len2 + 2, len3);
        StringBuffer sb = new StringBuffer();
        sb.append(" (");
        for (String[] s : columns)
        {
            // The closing bracket and comma are appended to the signal text before padding, so the
            // "//" comments stay aligned whatever the signal length.
            s[1] = s[1] + (s == lastPortMapping ? ")" : "),");
            sb.append(String.format(format, (Object[]) s));
        }
        sb.append("\n\t);");
        out.println(sb.toString());
    }

    /**
     * Prints each parameter as ".NAME (value)" inside " #(" and ends with "\t)" and no newline, so
     * the instance name follows; nothing is printed for a module without parameters.
     */
    private static void writeParameterAssignment(String instanceName, IModule inst, PrintStream out)
    {
        Map<String, String> parameterMap = new LinkedHashMap<String, String>();
        String lastParam = null;

        // Starting at 1 keeps the width in the format from being zero.
        int len1 = 1;
        for (ParamInfo param : ParamInfo.makeList(inst))
        {
            // Create value
            String value = getVerilogParamValue(inst, param);

            String name = param.getName();

            parameterMap.put(name, value);

            // Track maximum string length
            len1 = Math.max(len1, name.length());
            lastParam = name;
        }

        if (parameterMap.isEmpty())
        {
            return;
        }

        out.println(" #(");
        String format = String.format("\t\t.%%-%ds (%%s)%%s", len1);
        for (Map.Entry<String, String> assignment : parameterMap.entrySet())
        {
            String name = assignment.getKey();
            // Compared by reference with lastParam, the name recorded last, so only that entry
            // lacks a comma, e.g. ".WIDTH (8)," then ".DEPTH (16)".
            String comma = (name == lastParam) ? "" : ",";
            out.println(String.format(format, name, assignment.getValue(), comma));
        }
        out.print("\t)");
    }

    // Maximum length of types used to make output look nicer.
    private int maxSignalWidthLength = 1;
    /**
     * Both widths only ever grow, so each declaration is padded to the widest type and name seen
     * so far on this tool instance, and earlier lines are not realigned.
     */
    private int maxSignalNameLength = 1;

    @Override
    public void writeComment(String comment, PrintStream out)
    {
        if (comment == null)
            return;
        // Each embedded newline starts a new "// " line, so "a\nb" prints as "// a" and "// b".
        comment = comment.replace("\n", "\n// ");
        out.println("// " + comment);
    }

    @Override
    public void writeSignalDeclaration(String signalName, HDLType type, String comment, PrintStream out)
    {
        String signalType = typeToString(type);
        // Keep track of maximum type and signal lengths so the signal declarations look good.

        maxSignalWidthLength = Math.max(maxSignalWidthLength, signalType.length() + 1);
        maxSignalNameLength = Math.max(maxSignalNameLength, signalName.length() + 1);

        comment = (comment != null) ? " // " + comment : "";
        // The type is right-aligned after "wire", and the ";" is part of the padded name so
        // trailing comments line up; after a first call with "[7:0]" and "data" this prints
        // "\twire [7:0] data;".
        out.println(String.format(String.format("\twire%%%ds %%-%ds%%s", maxSignalWidthLength,
                maxSignalNameLength), signalType, signalName + ';', comment));
    }

    private static String typeToString(HDLType type)
    {
        // STD_LOGIC and a vector whose upper-bound text equals its lower bound, such as "0" and 0,
        // get no range; otherwise the upper-bound text is used as is, so "7" and 0 give [7:0], and
        // any other type prints the literal text error.
        switch (type.getVHDLType())
        {
        case STD_LOGIC:
            return "";
        case STD_LOGIC_VECTOR:
            String upper = type.getUpperBound();
            int lower = type.getLowerBound();
            if (upper.equals(Integer.toString(lower)))
            {
                return "";
            }
            return String.format("[%s:%d]", upper, lower);
        }
        // Unsupported type
        return "error";
    }

    @Override
    public void writeSignalConstantAssignment(String signalName, String valueStr, PrintStream out)
    {
        out.println(String.format("\tassign %s = %s;", signalName, valueStr));
        out.println();
    }

    /**
     * Renders a parameter value as Verilog text: decimal for NATURAL, INTEGER and POSITIVE, 1 or 0
     * for BOOLEAN and STD_LOGIC, a sized binary literal for STD_LOGIC_VECTOR and a quoted string
     * for STRING; any other type yields null.
     */
    private static String getVerilogParamValue(IModule entity, ParamInfo param)
    {
        IParameterHDLType.VHDLGenericType type = param.getType();
        String name = param.getName();
        String value = null;
        switch (type)
        {
        case NATURAL:
        case INTEGER:
        case POSITIVE:
            value = WriterUtils.<BigInteger> getModuleValue(entity, param, BigInteger.class, false).toString();
            break;
        case BOOLEAN:
        case STD_LOGIC:
            // getModuleValue turns integer values into Boolean by testing for non-zero, so a
            // stored 2 prints as 1.
            value = WriterUtils.<Boolean> getModuleValue(entity, param, Boolean.class, false) ? "1" : "0";
            break;
        case STD_LOGIC_VECTOR:
            int vecWidth = param.getWidth();
            BigInteger intValue = WriterUtils.<BigInteger> getModuleValue(entity, param, BigInteger.class, false);
            // Width 4 and value 5 give 4'b0101.
            value = constantValue(intValue, vecWidth);
            break;
        case STRING:
            value = quoteString(entity.getValueString(name));
            break;
        }
        return value;
    }

    static String quoteString(String s)
    {
        // Backslashes are doubled before quotes are escaped, because the other order would double
        // the backslash just added before each quote; the text a"b\c becomes "a\"b\\c".
        return '"' + s.replaceAll("\\\\", "\\\\\\\\").replaceAll("\"", "\\\\\"") + '"';
    }

    @Override
    public String getConstantValue(BigInteger integer, IPort.VhdlType vhdlType, int width)
    {
        // The VHDL type is ignored: every port constant is a sized binary literal of the port's
        // width.
        return constantValue(integer, width);
    }

    private static String constantValue(BigInteger value, int width)
    {
        StringBuffer sb = new StringBuffer(width+8);

        // Write out the length of the value, then 'b.
        sb.append(width).append("'b");

        String strVal = value.toString(2);
        // Values wider than width keep only their low bits, so 10 (binary 1010) at width 3 gives
        // 3'b010; narrower ones are zero-padded, so 5 at width 6 gives 6'b000101.
        if (strVal.length() > width)
        {
            // Trim value to width
            strVal = strVal.substring(strVal.length() - width);
        } else if (strVal.length() < width) {
            // Pad with leading zeros
            for (int zeros = strVal.length(); zeros < width; zeros ++)
            {
                sb.append('0');
            }
        }
        sb.append(strVal);
        return sb.toString();
    }
}
