package com.torrazo.dspbuilder;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrazo.dspbuilder.blockgen.XMLEntities;
import com.torrazo.dspbuilder.blockgen.parameters.CaseBlockFactory;
import com.torrazo.dspbuilder.blockgen.parameters.LookupTable;
import com.torrazo.dspbuilder.blockgen.parameters.LookupTableFactory;
import com.torrazo.dspbuilder.common.DSPBEventHandler;
import com.torrazo.dspbuilder.common.DSPBuilderVersion;
import com.torrazo.dspbuilder.common.EntityNotFoundException;
import com.torrazo.dspbuilder.common.IDSPBEvent;
import com.torrazo.dspbuilder.common.IDSPBListener;
import com.torrazo.dspbuilder.common.caseblockutil.CaseBlock;
import com.torrazo.dspbuilder.entityxml.arithmetic.Index;
import com.torrazo.dspbuilder.util.EFamily;
import com.torrazo.etc.version.Version;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class ToolkitTest {

   @Test
   void versionStringsAndCopyright() {
      // The expected strings are tied to the current version and build, so they must change
      // together with them.
      DSPBuilderVersion version = DSPBuilderVersion.getCurrentVersion();
      assertEquals("9.0 SP2", version.getShortString());
      assertEquals("9.0 SP2 Build 234 06/14/2009", version.toString());
      assertArrayEquals(new int[] { 9, 0 }, version.getNumbers());
      assertEquals("Copyright (C) 2001-2009 Northwind Inc.", version.getAlteraCopyRightString());
   }

   @Test
   void boxedCopyrightHeaderLinesShareOneWidth() {
      String[] lines = DSPBuilderVersion.getCurrentVersion().getCopyrightHeader('#', true).split("\n");
      // trim drops the outer spaces, and the replaceAll strips the padding and closing border at
      // the end, which leaves the left border and the title of the third line.
      assertEquals("# DSP Builder (Version 9.0 SP2)", lines[2].trim().replaceAll("\\s+#$", ""));
      // A boxed header pads every line to the width of the first, and each line begins and ends
      // with the border character.
      for (String line : lines) {
         assertEquals(lines[0].length(), line.length(), line);
         assertTrue(line.startsWith("#") && line.endsWith("#"), line);
      }
      String plain = DSPBuilderVersion.getCurrentVersion().getCopyrightHeader('-', false);
      // Without the box, each line starts with the border character and a space, and no line is
      // checked for width.
      assertTrue(plain.startsWith("- DSP Builder (Version 9.0 SP2)\n- Quartus II"), plain);
   }

   @Test
   void entityNotFoundNamesTheRequestAndTheEntity() {
      EntityNotFoundException e = new EntityNotFoundException("FIR", Version.createVersion(9, 0), "FIR 9.0");
      // The message opens with the display string, while the title quotes the bare entity name.
      assertTrue(e.getMessage().startsWith("Unable to locate FIR 9.0 in the IP Librarian.\n"), e.getMessage());
      assertEquals("Entity 'FIR' not found", e.getErrorTitle());
   }

   @Test
   void familiesByName() {
      // Lookup accepts both the compact lower-case form and the spaced display form of a family
      // name.
      assertEquals(EFamily.STRATIXIIGX, EFamily.getValueNoDefault("stratixiigx"));
      assertEquals(EFamily.CYCLONEIIILS, EFamily.getValueNoDefault("Cyclone III LS"));
      assertEquals("Stratix II GX", EFamily.STRATIXIIGX.toString());
      assertNull(EFamily.getValueNoDefault("Virtex"));
      // For an unknown name, getValueNoDefault gives null, while getValue falls back to a default
      // family.
      assertEquals(EFamily.STRATIXIII, EFamily.getValue("Virtex"));
   }

   @Test
   void caseBlocksAndLookupTablesRoundTrip() {
      CaseBlockFactory caseFactory = new CaseBlockFactory();
      // Spaces around the numbers are dropped, ';' separates the groups and ',' separates the
      // values inside a group; toString prints the compact form, which must parse back to an equal
      // block.
      CaseBlock block = caseFactory.createFromString(" 0, 1;2; 3,4");
      assertEquals("0,1;2;3,4", caseFactory.toString(block));
      assertEquals(caseFactory.createFromString("0,1;2;3,4"), block);
      assertEquals(0, block.compareTo(caseFactory.createFromString("0,1;2;3,4")));
      LookupTableFactory tableFactory = new LookupTableFactory();
      LookupTable table = tableFactory.createFromString("0, 1,4 ,9");
      assertEquals("0,1,4,9", tableFactory.toString(table));
      assertEquals(tableFactory.createFromString("0,1,4,9").hashCode(), table.hashCode());
      // The longer table 0,1,4,9 must compare below 0,2.
      assertTrue(table.compareTo(tableFactory.createFromString("0,2")) < 0);
   }

   @Test
   void malformedCaseBlocksAndLookupTablesThrow() {
      // An empty group between ";;", a non-number and an empty string each throw
      // NumberFormatException, so a table with no entries cannot be parsed.
      assertThrows(NumberFormatException.class, () -> new CaseBlockFactory().createFromString("0,1;;2"));
      assertThrows(NumberFormatException.class, () -> new LookupTableFactory().createFromString("1,x"));
      assertThrows(NumberFormatException.class, () -> new LookupTableFactory().createFromString(""));
   }

   static class Ping implements IDSPBEvent {
   }

   static class Pong implements IDSPBEvent {
   }

   @Test
   void eventsReachTheListenersOfTheirClass() {
      DSPBEventHandler handler = new DSPBEventHandler();
      List<IDSPBEvent> pings = new ArrayList<IDSPBEvent>();
      List<IDSPBEvent> pongs = new ArrayList<IDSPBEvent>();
      // The listener is kept in a variable because removal needs that same object; writing
      // pings::add again would make a different object.
      IDSPBListener<Ping> pingListener = pings::add;
      handler.registerEventListener(Ping.class, pingListener);
      handler.registerEventListener(Pong.class, pongs::add);
      Ping ping = new Ping();
      handler.fireEvent(Ping.class, ping);
      assertEquals(Arrays.asList(ping), pings);
      // Listeners are keyed by event class, so firing a Ping never reaches the Pong listener.
      assertTrue(pongs.isEmpty());
      handler.removeEventListener(Ping.class, pingListener);
      handler.fireEvent(Ping.class, new Ping());
      // After removal the second Ping is not delivered, and the list still holds only the first.
      assertEquals(1, pings.size());
   }

   @Test
   void arithmeticIndexIsReadableAtRunTime() {
      // getAnnotation finds XMLEntities only if it is retained at run time; otherwise it returns
      // null and this line throws. The test fixes both the number of files and the order of the
      // first one.
      String[] files = Index.class.getAnnotation(XMLEntities.class).files();
      assertEquals(20, files.length);
      assertEquals("BarrelShifter", files[0]);
   }
}
