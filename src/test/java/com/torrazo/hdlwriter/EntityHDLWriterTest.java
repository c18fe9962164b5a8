/*
 * Tests EntityHDLWriter end to end. Modules are loaded from XML, and Host supplies in-memory
 * output files, names for child instantiations and a message log. writeVariation wraps a single
 * module in an entity named "var". writeHDL is run on TwoModuleSystem, which links example modules
 * a and b by one "data" connection, and each point is exported through a
 * SystemProxyConnectionPoint on a top module. The tests then match the produced VHDL or Verilog
 * text with contains or (?s) regexes, and check the list of files written and the warnings logged.
 */
package com.torrazo.hdlwriter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrazo.entityinterfaces.FileType;
import com.torrazo.entityinterfaces.IConnection;
import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IMutableConnectionPoint;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.entityinterfaces.message.EMessageLevel;
import com.torrazo.entityinterfaces.message.IMessage;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.entityinterfaces.moduleext.IGenerateCallbacks;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateFileSets.EFilesetPurpose;
import com.torrazo.entityinterfaces.moduleext.IModuleSystem2;
import com.torrazo.etc.genericentity.ConnectionPoints.SystemProxyConnectionPoint;
import com.torrazo.etc.genericentity.Mutable.IMutableConnection;
import com.torrazo.etc.genericentity.Mutable.IMutableModule;
import com.torrazo.etc.genericentity.PortImpl;
import com.torrazo.etc.genericentity.example.ExampleEntityFactory;
import com.torrazo.etc.genericentity.localconnpoint.LocalConnection;
import com.torrazo.etc.genericentity.localconnpoint.LocalConnectionPointEC;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class EntityHDLWriterTest {

   /** The host's part: files kept in memory, children named after their class, messages kept. */
   static class Host implements IGenerateCallbacks, IMessageLogger {
      /**
       * LinkedHashMap keeps files in creation order, which the file-list assertions rely on;
       * asking for the same name again replaces the earlier stream.
       */
      final Map<String, ByteArrayOutputStream> files = new LinkedHashMap<String, ByteArrayOutputStream>();
      final List<IMessage> messages = new ArrayList<IMessage>();

      public OutputStream getOutputStream(String fileName, FileType type, FileCategory category) {
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         files.put(fileName, out);
         return out;
      }

      /**
       * Each child is instantiated under the name of its module's element class, which is why
       * components are named "example".
       */
      public IChildInstantiation triggerChildInstantiation(IModule module, FileType language) {
         return () -> module.getElementClass().getName();
      }

      public void receiveMessage(IMessage message) {
         messages.add(message);
      }

      /**
       * Reads a file that must already have been written; for an unknown name get returns null and
       * toString fails.
       */
      String file(String name) {
         return files.get(name).toString();
      }
   }

   private final Host host = new Host();

   /**
    * The instance name set here becomes the base of the instance labels in the output.
    */
   private static IMutableModule load(String resource, String name) {
      IMutableModule module = (IMutableModule) ExampleEntityFactory.createExampleElementClass(resource).newInstance();
      module.setName(name);
      return module;
   }

   private static IMutableModule example(String name) {
      return load(ExampleEntityFactory.EXAMPLE_XML, name);
   }

   private static IConnectionPoint point(IModule module, String name) {
      for (IConnectionPoint cp : module.getConnectionPoints()) {
         if (cp.getName().equals(name)) {
            return cp;
         }
      }
      throw new IllegalArgumentException(name);
   }

   private String writeVariation(IModule module, EFilesetPurpose purpose) throws Exception {
      // host serves both as the generate callbacks and as the message logger.
      EntityHDLWriter.writeVariation("var", module, new EntityHdlOptions(purpose), host, host, null);
      // Only SYNTH_VHDL maps to "var.vhd" here; every other purpose is read from "var.v".
      return host.file(purpose == EFilesetPurpose.SYNTH_VHDL ? "var.vhd" : "var.v");
   }

   @Test
   void writesModuleAsVhdlVariation() throws Exception {
      IMutableModule module = example("example");
      // The component declaration keeps the default WIDTH 8, while the generic map carries the
      // instance value 16.
      module.setValueString("WIDTH", "16");
      String vhdl = writeVariation(module, EFilesetPurpose.SYNTH_VHDL);
      assertTrue(vhdl.contains("library IEEE;\nuse IEEE.std_logic_1164.all;"), vhdl);
      assertTrue(vhdl.contains("entity var is\n\tport ("), vhdl);
      // (?s) lets .* run across line ends, so each pattern can skip the lines in between.
      assertTrue(vhdl.matches("(?s).*component example is\n\t\tgeneric \\(\n\t\t\tWIDTH\\s+: positive := 8;.*"), vhdl);
      assertTrue(vhdl.matches("(?s).*example_inst : component example\n\t\tgeneric map \\(\n\t\t\tWIDTH\\s+=> 16,.*"), vhdl);
      assertTrue(vhdl.matches("(?s).*port map \\(\n\t\t\tclk\\s+=> clk,.*"), vhdl);
   }

   @Test
   void writesModuleAsVerilogVariation() throws Exception {
      IMutableModule module = example("example");
      module.setValueString("MODE", "slow");
      String verilog = writeVariation(module, EFilesetPurpose.SYNTH_VERILOG);
      assertTrue(verilog.contains("module var (\n\t\tinput  wire       clk,"), verilog);
      assertTrue(verilog.matches("(?s).*example #\\(\n.*\\.MODE\\s+\\(\"slow\"\\),.*\\) example_inst \\(.*"), verilog);
      assertTrue(verilog.matches("(?s).*\\.dout\\s+\\(dout\\).*endmodule\n"), verilog);
   }

   @Test
   void writesNegateInline() throws Exception {
      String vhdl = writeVariation(load("com.torrazo.dspbuilder.entityxml.gatecontrol.Negate", "negate"),
            EFilesetPurpose.SYNTH_VHDL);
      // Negate's inline extension writes its logic straight into the architecture, so no component
      // is declared or instantiated.
      assertTrue(vhdl.contains("begin\n\noutput <= not(input);\n"), vhdl);
      assertFalse(vhdl.contains("component"), vhdl);
   }

   @Test
   void instanceNamesAvoidReservedWords() throws Exception {
      // Even a module named after a reserved word ("signal" in VHDL, "wire" in Verilog) gets a
      // legal label, by adding "_inst".
      assertTrue(writeVariation(example("signal"), EFilesetPurpose.SYNTH_VHDL).contains("signal_inst : component example"));
      assertTrue(writeVariation(example("wire"), EFilesetPurpose.SYNTH_VERILOG).contains(") wire_inst ("));
   }

   /** Two example modules a -> b, with a's output also exported. */
   private static class TwoModuleSystem implements IModuleSystem2 {
      /**
       * The top module, loaded from its own resource, receives the proxy points and becomes the
       * outer entity.
       */
      final IMutableModule top = load("com.torrazo.hdlwriter.top", "top");
      final IMutableModule a = example("a");
      final IMutableModule b = example("b");
      /**
       * Maps each inner module point to its proxy on top, in insertion order.
       */
      final Map<IConnectionPoint, IConnectionPoint> border = new LinkedHashMap<IConnectionPoint, IConnectionPoint>();
      final List<IConnection> connections = new ArrayList<IConnection>();
      final List<IModule> modules = new ArrayList<IModule>(Arrays.asList(a, b));

      /**
       * endPoint picks which of b's points the data connection ends at: "in" for a normal link,
       * "clock" to cause role mismatches.
       */
      TwoModuleSystem(String endPoint) {
         // The role map gives b's clock ports the names clk_b and reset_b, so they do not collide
         // with a's clk and reset.
         export(a, "clock", Map.of("clk", "clk", "reset", "reset"));
         export(b, "clock", Map.of("clk", "clk_b", "reset", "reset_b"));
         // With a null map, ports get the default proxy names, such as a_out_dout for a's dout.
         export(a, "in", null);
         export(a, "out", null);
         export(b, "out", null);
         // The connection takes the default name "my_data", which the error message in the last
         // test shows.
         IMutableConnection connection = (IMutableConnection) LocalConnection.create("data").newInstance();
         connection.setStart(point(a, "out"));
         connection.setEnd(point(b, endPoint));
         connections.add(connection);
      }

      private void export(IModule module, String name, Map<String, String> roleNames) {
         // The proxy is named module_point (for example "a_out"), and top is passed as its owner.
         IConnectionPoint proxy = new SystemProxyConnectionPoint(top, point(module, name), module.getName() + "_" + name,
               null, roleNames);
         top.addConnectionPoint(proxy);
         border.put(point(module, name), proxy);
      }

      public Map<IConnectionPoint, IConnectionPoint> getBorderConnectionPointMap() {
         return border;
      }

      public Collection<IConnection> getConnections() {
         return connections;
      }

      public Collection<IModule> getModules() {
         return modules;
      }
   }

   @Test
   void writesSystemInVhdl() throws Exception {
      TwoModuleSystem system = new TwoModuleSystem("in");
      system.b.setValueString("WIDTH", "16");
      EntityHDLWriter.writeHDL("top", EFilesetPurpose.SYNTH_VHDL, system.top, system, host, host);
      assertEquals(Arrays.asList("top.vhd"), new ArrayList<String>(host.files.keySet()));
      String vhdl = host.file("top.vhd");
      assertTrue(vhdl.contains("entity top is"), vhdl);
      // a's output drives both the exported port and b's input, so the signal is named after its
      // origin, and its trailing comment lists the origin and then its readers.
      assertTrue(vhdl.contains("\tsignal a_dout : std_logic_vector(7 downto 0); -- a:dout -> [a_out_dout, b:din]"), vhdl);
      // In VHDL the exported output gets its value from the internal signal a_dout.
      assertTrue(vhdl.contains("\ta_out_dout <= a_dout;"), vhdl);
      assertTrue(vhdl.matches("(?s).*a : component example\n.*WIDTH\\s+=> 8,.*dout\\s+=> a_dout.*"), vhdl);
      // b's generic map carries its own WIDTH 16, and its clock comes from clk_b through the role
      // map.
      assertTrue(vhdl.matches("(?s).*b : component example\n.*WIDTH\\s+=> 16,.*clk\\s+=> clk_b,.*din\\s+=> a_dout,.*"), vhdl);
      // No warnings are logged when every role finds a match.
      assertTrue(host.messages.isEmpty());
   }

   @Test
   void splitsInstancesWithOtherPortsIntoVariations() throws Exception {
      TwoModuleSystem system = new TwoModuleSystem("in");
      IMutableConnectionPoint extra = LocalConnectionPointEC.create("data", true).newInstance();
      extra.setName("flag");
      extra.setModule(system.b);
      // The extra one-bit output "flag" gives b a port set that the plain example class does not
      // have.
      extra.addPort(new PortImpl("flag", IPort.Direction.Output, IPort.VhdlType.STD_LOGIC, 1, 0, "flag", extra));
      system.b.addConnectionPoint(extra);
      // c is added as a module but is neither exported nor connected.
      system.modules.add(example("c"));
      EntityHDLWriter.writeHDL("top", EFilesetPurpose.SYNTH_VHDL, system.top, system, host, host);
      assertEquals(Arrays.asList("top.vhd", "top_a.vhd", "top_b.vhd"), new ArrayList<String>(host.files.keySet()));
      // a and c have the same ports and share the variation top_a; b, with its extra port, gets
      // top_b.
      assertTrue(host.file("top.vhd").matches("(?s).*a : component top_a\n.*b : component top_b\n.*c : component top_a\n.*"));
      // Each variation file starts with a comment naming itself.
      assertTrue(host.file("top_b.vhd").matches("(?s)-- top_b.vhd.*entity top_b is.*flag\\s+: out std_logic.*"));
   }

   @Test
   void verilogReadsOutputsBackWithoutCopies() throws Exception {
      TwoModuleSystem system = new TwoModuleSystem("in");
      EntityHDLWriter.writeHDL("top", EFilesetPurpose.SYNTH_VERILOG, system.top, system, host, host);
      String verilog = host.file("top.v");
      assertFalse(verilog.contains("internal"), verilog);
      // In Verilog b reads the exported a_out_dout directly, so no internal copy signal is
      // declared and only top.v is written.
      assertTrue(verilog.matches("(?s).*\\) b \\(.*\\.din\\s+\\(a_out_dout\\),.*"), verilog);
      assertEquals(1, host.files.size());
   }

   @Test
   void warnsForRolesWithNoMatch() throws Exception {
      // Ending the data connection at b's clock point leaves roles that match nothing, and each
      // one causes a warning against "top".
      TwoModuleSystem system = new TwoModuleSystem("clock");
      EntityHDLWriter.writeHDL("top", EFilesetPurpose.SYNTH_VHDL, system.top, system, host, host);
      List<String> problems = new ArrayList<String>();
      for (IMessage message : host.messages) {
         assertEquals(EMessageLevel.Warning, message.getLevel());
         assertEquals("top", message.getObjectName());
         problems.add(message.getProblemDescription());
      }
      // The warnings come in this order: a's dout with role data, then b's clk and reset.
      assertEquals(Arrays.asList("No matching role found for a:out:dout (data)", "No matching role found for b:clock:clk (clk)",
            "No matching role found for b:clock:reset (reset)"), problems);
   }

   @Test
   void rejectsConnectionWithoutEnd() {
      TwoModuleSystem system = new TwoModuleSystem("in");
      ((IMutableConnection) system.connections.get(0)).setEnd(null);
      EntityWritingException e = assertThrows(EntityWritingException.class,
            () -> EntityHDLWriter.writeHDL("top", EFilesetPurpose.SYNTH_VHDL, system.top, system, host, host));
      assertEquals("Connection my_data is not connected a:out -> ?", e.getMessage());
   }
}
