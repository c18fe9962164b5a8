/*
 * Tests entity loading: element classes are built from XML descriptions with ExampleEntityFactory
 * or GenericBlockFactory, and the module instances they create are then inspected. The tests cover
 * parameter defaults, typed and string access and ranges, the order and kinds of connection
 * points, extensions from named providers, and load failures for a missing resource or a default
 * that cannot be parsed. The last two tests feed a loaded module to VHDLTool and IModuleTool and
 * check the port and generic text and the port lookups.
 */
package com.torrazo.etc.genericentity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrazo.dspbuilder.blockgen.parameters.LookupTable;
import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.entityinterfaces.etcprivate.IModuleGenerateInline;
import com.torrazo.etc.genericentity.connectionkit.ClockAndResetConnectionPoint;
import com.torrazo.etc.genericentity.example.ExampleEntityFactory;
import com.torrazo.etc.genericentity.generators.vtools.IModuleTool;
import com.torrazo.etc.genericentity.generators.vtools.VHDLTool;
import com.torrazo.etc.genericentity.localconnpoint.LocalConnectionPoint;
import com.torrazo.etc.util.ResourceLoader;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EntityLoadingTest {

   /**
    * Each call makes a new instance, so changes made in one test or call do not carry over to the
    * next.
    */
   private static IModule example() {
      return ExampleEntityFactory.createExampleElementClass(ExampleEntityFactory.EXAMPLE_XML).newInstance();
   }

   /**
    * Keeps the ports in iteration order, so the assertions also check the order of the ports.
    */
   private static List<String> names(Collection<IPort> ports) {
      List<String> names = new ArrayList<String>();
      for (IPort port : ports) {
         names.add(port.getName());
      }
      return names;
   }

   @Test
   void examplePrintsClassAndInstance() {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      // System.out is restored in finally, so a main that throws cannot leave later tests printing
      // into this buffer.
      PrintStream stdout = System.out;
      System.setOut(new PrintStream(out));
      try {
         ExampleEntityFactory.main(new String[0]);
      } finally {
         System.setOut(stdout);
      }
      String text = out.toString();
      // The printout is matched literally, with "\n" line ends and tab indents.
      assertTrue(text.contains("Information for element class example\n\tDisplay name: Example\n"), text);
      assertTrue(text.contains("\tWIDTH: 'Data width'. Defaults to 8 current 8\n"), text);
      assertTrue(text.contains("\tPoint: clock\n\t\tPort: clk role: clk\n"), text);
   }

   @Test
   void loadedModulesReadAndSetParameters() {
      IModule module = example();
      assertEquals("example", module.getName());
      assertEquals(Integer.valueOf(8), module.getValue("WIDTH", Integer.class));
      module.setValueString("WIDTH", "16");
      // MODE is a String parameter, so the typed setter takes a plain String.
      module.setValue("MODE", "slow");
      assertEquals("16", module.getValueString("WIDTH"));
      assertEquals("slow", module.getValue("MODE", String.class));
      // The TABLE default is parsed into a LookupTable equal to one built from "1,2,3".
      assertEquals(LookupTable.createFromString("1,2,3"), module.getValue("TABLE", LookupTable.class));
      assertEquals(Boolean.FALSE, module.getValue("SIGNED", Boolean.class));
      // A new instance still reads the default 8, so the change to 16 above stays in that one
      // instance.
      assertEquals("8", example().getValueString("WIDTH"));
      assertThrows(IllegalArgumentException.class, () -> module.getValueString("HEIGHT"));
   }

   @Test
   void loadedParametersKeepTheirRanges() {
      IModule module = example();
      // Only WIDTH is pushed outside its range; DEPTH 0 is still legal, and the loop expects each
      // other descriptor to stay valid.
      module.setValueString("WIDTH", "40");
      module.setValueString("DEPTH", "0");
      for (IParameterDescriptor<?> descriptor : module.getParameterDescriptors()) {
         assertEquals(!descriptor.getName().equals("WIDTH"), descriptor.isCurrentlyValid(), descriptor.getName());
      }
   }

   @Test
   void clockPointsAreClockAndOthersLocal() {
      IModule module = example();
      // Points come in declared order: a clock point, a "data" point that is not a start, then a
      // point that is a start.
      List<IConnectionPoint> points = module.getConnectionPoints();
      assertTrue(points.get(0) instanceof ClockAndResetConnectionPoint);
      assertEquals("clock", points.get(0).getType());
      assertTrue(points.get(1) instanceof LocalConnectionPoint);
      assertEquals("data", points.get(1).getType());
      assertFalse(points.get(1).isStart());
      assertTrue(points.get(2).isStart());
      IPort din = points.get(1).getPorts().iterator().next();
      assertSame(points.get(1), din.getConnectionPoint());
      // The chain from port to point to module leads back to the same module object.
      assertSame(module, din.getConnectionPoint().getModule());
      assertEquals(IPort.VhdlType.STD_LOGIC_VECTOR, din.getVhdlType());
      assertEquals(0, din.getLowerBound());
   }

   @Test
   void extensionsComeFromTheNamedProviders() {
      IModule negate = ExampleEntityFactory
            .createExampleElementClass("com.torrazo.dspbuilder.entityxml.gatecontrol.Negate").newInstance();
      // The Negate description names a provider for IModuleGenerateInline; asking for a class
      // nobody provides returns null instead of throwing.
      assertTrue(negate.hasExtension(IModuleGenerateInline.class));
      assertNotNull(negate.getExtension(IModuleGenerateInline.class));
      assertNull(negate.getExtension(Runnable.class));
      assertFalse(example().hasExtension(IModuleGenerateInline.class));
      assertNull(example().getExtension(IModuleGenerateInline.class));
   }

   @Test
   void missingResourceIsNamed() {
      // The FileNotFoundException message must contain the dotted resource name that was asked
      // for.
      FileNotFoundException e = assertThrows(FileNotFoundException.class,
            () -> ResourceLoader.getResourceURL("com.torrazo.nothing.here", ".xml", null));
      assertTrue(e.getMessage().contains("com.torrazo.nothing.here"), e.getMessage());
   }

   @Test
   void unparsableDefaultFailsTheLoad(@TempDir Path dir) throws Exception {
      Path xml = dir.resolve("bad.xml");
      // The default "x" cannot be parsed as an Integer, so createElementClass fails with
      // ParseException while loading, before any instance is made.
      Files.writeString(xml, "<entity name=\"bad\"><parameter name=\"N\" type=\"java.lang.Integer\" default=\"x\"/></entity>");
      assertThrows(ParseException.class, () -> new GenericBlockFactory().createElementClass(xml.toUri().toURL(), null));
   }

   @Test
   void vhdlToolWritesPortsAndGenerics() {
      VHDLTool tool = new VHDLTool();
      IModule module = example();
      // Ports appear as clk, reset, din, dout; WIDTH 8 gives the range 7 downto 0, and the last
      // port closes the list with "));".
      assertEquals("\n\tport(\n\t\tclk : in std_logic;\n\t\treset : in std_logic;\n\t\tdin : in std_logic_vector(7 downto 0);"
            + "\n\t\tdout : out std_logic_vector(7 downto 0));", tool.writePortmap(module));
      assertTrue(tool.writeComponentPortMap(module).startsWith("\n\tport map(\n\t\tclk => clk ,\n\t\treset => reset ,"));
      String generics = tool.writeGeneric(module);
      // The generic types follow the ranges: WIDTH is positive, DEPTH natural and MODE a quoted
      // string.
      assertTrue(generics.contains("WIDTH : positive := 8;\n"), generics);
      assertTrue(generics.contains("DEPTH : natural := 2;\n"), generics);
      assertTrue(generics.contains("MODE : string := \"fast\";\n"), generics);
   }

   @Test
   void moduleToolFindsPorts() {
      IModule module = example();
      // Input ports are listed in connection-point order: clk and reset from the clock point, then
      // din.
      assertEquals(Arrays.asList("clk", "reset", "din"), names(IModuleTool.getInputPorts(module)));
      assertEquals(Arrays.asList("dout"), names(IModuleTool.getOutputPorts(module)));
      assertEquals(IPort.Direction.Output, IModuleTool.getPortByName(module, "dout").getDirection());
      // An unknown port name gives null, not an exception.
      assertNull(IModuleTool.getPortByName(module, "qout"));
   }
}
