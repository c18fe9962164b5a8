/*
 * Tests helpers under hdlwriter.internal one at a time: NameDecorator's safe and unique names, the
 * reserved word lists, constant literals for VHDL and Verilog, width checks in HDLType, port
 * lookup by role in EntityUtil, and WiringManager's signal joining, merging and cleanup. Example
 * modules give real ports for the wiring tests; the port helper makes a new, renamed instance for
 * each call, so ports from different modules stay apart.
 */
package com.torrazo.hdlwriter.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IMutableConnectionPoint;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.etc.genericentity.Mutable.IMutableModule;
import com.torrazo.etc.genericentity.PortImpl;
import com.torrazo.etc.genericentity.example.ExampleEntityFactory;
import com.torrazo.etc.genericentity.localconnpoint.LocalConnectionPointEC;
import com.torrazo.etc.genericentity.generators.vtools.IModuleTool;
import com.torrazo.hdlwriter.EntityWritingException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class WriterRulesTest {

   @Test
   void namesAreMadeSafeAndUnique() {
      NameDecorator names = new NameDecorator();
      // Worked case: "9__Foo-Bar_" is lowercased, runs of other characters collapse to one
      // underscore, outer underscores are trimmed, and the leading digit gets an "id" prefix:
      // "id9_foobar".
      assertEquals("id9_foobar", names.getSafeName("9__Foo-Bar_", null));
      assertEquals("a", names.getSafeName("-_a_-", null));
      // When nothing is left after trimming, the fallback "name" is used.
      assertEquals("name", names.getSafeName("-_", null));
      assertEquals("id9", names.getSafeName("-9", null));
      assertEquals("data", names.getSafeName("data", "signal"));
      // "Data" clashes with "data" regardless of case, so the suffix is added; "DATA" clashes
      // again and gets the counter "_1".
      assertEquals("data_signal", names.getSafeName("Data", "signal"));
      assertEquals("data_signal_1", names.getSafeName("DATA", "signal"));
      // Asking again with the exact same text returns the name it was given before, not a new one.
      assertEquals("data_signal", names.getSafeName("Data", "signal"));
      names.avoidName("Entity");
      // A name passed to avoidName is taken, so "entity" gets the "_inst" suffix.
      assertEquals("entity_inst", names.getSafeName("entity", "inst"));
      // Reserving a name that is already reserved, in any case, throws EntityWritingError.
      assertThrows(EntityWritingError.class, () -> names.avoidName("ENTITY"));
   }

   @Test
   void reservedWordListsHoldNoRepeats() {
      // avoidName throws on a repeat, so adding each list to a new decorator proves that no word
      // appears twice, even in different case.
      for (String[] words : Arrays.asList(ReservedWords.vhdlReservedWords, ReservedWords.verilogReservedWords)) {
         NameDecorator names = new NameDecorator();
         for (String word : words) {
            names.avoidName(word);
         }
      }
      assertEquals(97, ReservedWords.vhdlReservedWords.length);
      assertEquals(123, ReservedWords.verilogReservedWords.length);
   }

   @Test
   void constantsFitTheirWidth() {
      BigInteger five = BigInteger.valueOf(5);
      // 5 in 6 bits gives "000101"; 13 (binary 1101) in 3 bits keeps the low bits "101"; a
      // STD_LOGIC constant is a single quoted bit.
      assertEquals("\"000101\"", new VHDLWriterTool().getConstantValue(five, IPort.VhdlType.STD_LOGIC_VECTOR, 6));
      assertEquals("\"101\"", new VHDLWriterTool().getConstantValue(BigInteger.valueOf(13), IPort.VhdlType.STD_LOGIC_VECTOR, 3));
      assertEquals("'1'", new VHDLWriterTool().getConstantValue(BigInteger.ONE, IPort.VhdlType.STD_LOGIC, 1));
      // Verilog writes a sized binary literal: width, then 'b, then the padded bits.
      assertEquals("8'b00000101", new VerilogWriterTool().getConstantValue(five, IPort.VhdlType.STD_LOGIC_VECTOR, 8));
   }

   @Test
   void typesCheckWidths() {
      // Width 0 is rejected, and so is a STD_LOGIC wider than 1.
      assertThrows(EntityWritingError.class, () -> new HDLType(IPort.VhdlType.STD_LOGIC_VECTOR, 0, 0));
      assertThrows(EntityWritingError.class, () -> new HDLType(IPort.VhdlType.STD_LOGIC, 2, 0));
      // Upper bound = lower + width - 1, for example 4 + 8 - 1 = 11.
      assertEquals("11", new HDLType(IPort.VhdlType.STD_LOGIC_VECTOR, 8, 4).getUpperBound());
   }

   @Test
   void rolesMatchOnePortOrTheNamedOne() throws EntityWritingException {
      IMutableConnectionPoint cp = LocalConnectionPointEC.create("pair", false).newInstance();
      for (String name : new String[] { "a", "b" }) {
         cp.addPort(new PortImpl(name, IPort.Direction.Input, IPort.VhdlType.STD_LOGIC, 1, 0, "data", cp));
      }
      cp.addPort(new PortImpl("v", IPort.Direction.Input, IPort.VhdlType.STD_LOGIC, 1, 0, "valid", cp));
      // Role "valid" has a single port, so it is returned without a name.
      assertEquals("v", EntityUtil.findPortMatchingRole("valid", cp).getName());
      assertEquals("b", EntityUtil.findPortMatchingRole("data", "b", cp).getName());
      // Naming a port whose role differs from the one asked for throws.
      assertThrows(EntityWritingException.class, () -> EntityUtil.findPortMatchingRole("data", "v", cp));
      // A role with no port gives null, while a role held by two ports with no name given throws.
      assertNull(EntityUtil.findPortMatchingRole("ready", cp));
      assertThrows(EntityWritingException.class, () -> EntityUtil.findPortMatchingRole("data", cp));
   }

   @Test
   void danglingSignalsAreRemoved() {
      IModule module = ExampleEntityFactory.createExampleElementClass(ExampleEntityFactory.EXAMPLE_XML).newInstance();
      IPort dout = IModuleTool.getPortByName(module, "dout");
      IPort din = IModuleTool.getPortByName(module, "din");
      WiringManager wiring = new WiringManager(new NameDecorator());
      // din and dout join one signal whose origin is the output dout, named module name + "_" +
      // port.
      wiring.addSignal(din, dout);
      HdlSignal signal = wiring.getSignalAssignment(dout);
      assertSame(signal, wiring.getSignalAssignment(din));
      assertEquals("example_dout", signal.getOrigin().getHdlName());
      wiring.mergeSignals(Arrays.asList(din));
      wiring.createLocalSignal("tmp", new HDLType(IPort.VhdlType.STD_LOGIC, 1, 0), "scratch");
      // After merging through din, the signal is no longer reported for dout, and only the local
      // signal "tmp" is declared, with its description as a trailing comment.
      wiring.removeDanglingSignals();
      assertNull(wiring.getSignalAssignment(dout));
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      wiring.writeAllSignalDeclarations(new VHDLWriterTool(), new PrintStream(out, true));
      assertEquals("\tsignal tmp : std_logic; -- scratch\n\n", out.toString());
   }

   private static IPort port(String module, String name) {
      IMutableModule instance = (IMutableModule) ExampleEntityFactory.createExampleElementClass(ExampleEntityFactory.EXAMPLE_XML).newInstance();
      instance.setName(module);
      return IModuleTool.getPortByName(instance, name);
   }

   @Test
   void mergedSignalsKeepEveryPortAndTheBestOrigin() {
      // Chain a.dout -> w.din and w.dout -> b.din, with a.dout also exported to top's dout.
      IPort aOut = port("a", "dout"), wIn = port("w", "din"), wOut = port("w", "dout"), bIn = port("b", "din");
      WiringManager wiring = new WiringManager(new NameDecorator());
      wiring.exportPort(aOut, port("top", "dout"));
      wiring.addSignal(aOut, wIn);
      wiring.addSignal(wOut, bIn);
      // Merging w's ports joins the signals on both sides of w, so b's input ends up on a's
      // signal.
      wiring.mergeSignals(Arrays.asList(wOut, wIn));
      assertSame(wiring.getSignalAssignment(bIn), wiring.getSignalAssignment(aOut));

      HDLType bit = new HDLType(IPort.VhdlType.STD_LOGIC, 1, 0);
      HDLPort input = SpecialHDLPort.create("x", bit, EPortPriority.EXT_INPUT, null);
      HDLPort driver = SpecialHDLPort.create("o", bit, EPortPriority.OUTPUT, null);
      HdlSignal signal = new HdlSignal(new NameDecorator(), input, driver);
      // After the external input is removed and a plain input added, the driver with OUTPUT
      // priority stays the origin.
      signal.removeConnectedPort(input);
      signal.addConnectedPort(SpecialHDLPort.create("i", bit, EPortPriority.INPUT, null));
      assertSame(driver, signal.getOrigin());
   }
}
