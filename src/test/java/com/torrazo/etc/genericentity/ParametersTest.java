/*
 * Tests parameter statics and descriptors made through ParameterStaticsFactorySingleton: parsing
 * of defaults and values, legal ranges, change reporting, and the VHDL generic type chosen from
 * the value type and its ranges. The width helper makes an Integer parameter with default "8" and
 * adds ranges to it. Each test then creates a descriptor, changes its value and reads
 * isCurrentlyValid or the HDL type extension.
 */
package com.torrazo.etc.genericentity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrazo.dspbuilder.blockgen.parameters.LookupTableFactory;
import com.torrazo.entityinterfaces.parameterext.IParameterHDLType;
import com.torrazo.entityinterfaces.parameterext.IParameterHDLType.VHDLGenericType;
import com.torrazo.etc.genericentity.Mutable.IMutableParameterDescriptor;
import com.torrazo.etc.genericentity.Mutable.IMutableParameterStatics;
import com.torrazo.etc.genericentity.parameters.ParameterStaticsFactorySingleton;

import java.text.ParseException;

import org.junit.jupiter.api.Test;

class ParametersTest {

   /**
    * Ranges are read in pairs (low, high), so callers pass an even number of strings.
    */
   private static IMutableParameterStatics<Integer> width(String... ranges) throws ParseException {
      IMutableParameterStatics<Integer> statics = ParameterStaticsFactorySingleton.createParameter(Integer.class, "WIDTH",
            "Data width", "8");
      for (int i = 0; i < ranges.length; i += 2) {
         statics.addLegalRange(ranges[i], ranges[i + 1]);
      }
      return statics;
   }

   private static VHDLGenericType hdlType(IMutableParameterStatics<?> statics) {
      return statics.getExtension(IParameterHDLType.class).getParameterHDLType();
   }

   @Test
   void descriptorParsesValuesAndChecksRange() throws ParseException {
      IMutableParameterDescriptor<Integer> descriptor = width("1", "32").createParameterDescriptor();
      assertEquals("Data width", descriptor.getDisplayName());
      assertEquals(Integer.valueOf(8), descriptor.getParameterValue().getValue());
      // setValueString returns true here because 16 differs from the current 8.
      assertTrue(descriptor.getParameterValue().setValueString("16"));
      assertEquals("16", descriptor.getParameterValue().getValueString());
      assertTrue(descriptor.isCurrentlyValid());
      // 40 lies outside 1..32; it is still stored, and only isCurrentlyValid reports the problem.
      descriptor.getParameterValue().setValueString("40");
      assertFalse(descriptor.isCurrentlyValid());
      // Text that does not parse leaves the value null, which also makes the descriptor invalid.
      descriptor.getParameterValue().setValueString("wide");
      assertNull(descriptor.getParameterValue().getValue());
      assertFalse(descriptor.isCurrentlyValid());
      // The single range 1..32 maps to POSITIVE.
      assertEquals(VHDLGenericType.POSITIVE, hdlType(descriptor));
   }

   @Test
   void unparsableDefaultsAndUnservedTypesAreRejected() {
      // Defaults are parsed when the parameter is created, so "eight" for Integer and "maybe" for
      // Boolean throw ParseException at once.
      assertThrows(ParseException.class,
            () -> ParameterStaticsFactorySingleton.createParameter(Integer.class, "N", null, "eight"));
      assertThrows(ParseException.class,
            () -> ParameterStaticsFactorySingleton.createParameter(Boolean.class, "B", null, "maybe"));
      // No factory is registered for Double, so asking for one throws IllegalArgumentException.
      assertThrows(IllegalArgumentException.class, () -> ParameterStaticsFactorySingleton.getFactory(Double.class));
   }

   @Test
   void anyMatchingRangeMakesAValueLegal() throws ParseException {
      // With ranges 0..7 and 16..31, 20 falls in the second range and is legal, while 10 lies in
      // the gap and is not.
      IMutableParameterDescriptor<Integer> descriptor = width("0", "7", "16", "31").createParameterDescriptor();
      descriptor.getParameterValue().setValue(20);
      assertTrue(descriptor.isCurrentlyValid());
      descriptor.getParameterValue().setValue(10);
      assertFalse(descriptor.isCurrentlyValid());
      // A null low bound leaves the range open below, so -5 passes the 7 high bound.
      IMutableParameterDescriptor<Integer> open = width(null, "7").createParameterDescriptor();
      open.getParameterValue().setValue(-5);
      assertTrue(open.isCurrentlyValid());
   }

   @Test
   void setValueReportsChangesAndChecksType() throws ParseException {
      IMutableParameterDescriptor<Integer> descriptor = width().createParameterDescriptor();
      // Setting the value it already holds (the default 8) returns false; a new value returns
      // true.
      assertFalse(descriptor.getParameterValue().setValue(8));
      assertTrue(descriptor.getParameterValue().setValue(9));
      // A value of the wrong class is caught only at run time, as a ClassCastException.
      assertThrows(ClassCastException.class, () -> descriptor.getParameterValue().setValue("9"));
   }

   @Test
   void hdlGenericTypeFollowsTypeAndRanges() throws ParseException {
      // Worked cases: no range gives INTEGER; 0..7 gives NATURAL; two ranges, or one starting at
      // 2, give INTEGER; the earlier 1..32 gave POSITIVE.
      assertEquals(VHDLGenericType.INTEGER, hdlType(width()));
      assertEquals(VHDLGenericType.NATURAL, hdlType(width("0", "7")));
      assertEquals(VHDLGenericType.INTEGER, hdlType(width("0", "7", "16", "31")));
      assertEquals(VHDLGenericType.INTEGER, hdlType(width("2", "7")));
      assertEquals(VHDLGenericType.STRING,
            hdlType(ParameterStaticsFactorySingleton.createParameter(Long.class, "RATE", null, "0")));
      assertTrue(VHDLGenericType.STRING.isQuotedType());
      assertFalse(VHDLGenericType.INTEGER.isQuotedType());
   }

   @Test
   void namedFactoryServesAParameter() throws ParseException {
      IMutableParameterDescriptor<?> table = ParameterStaticsFactorySingleton
            .createParameter(new LookupTableFactory(), "TABLE", null, "1, 2").createParameterDescriptor();
      assertEquals("1,2", table.getDefaultValueString());
      // With a null display name, the parameter's name is used instead.
      assertEquals("TABLE", table.getDisplayName());
      table.getParameterValue().setValueString("4,5");
      assertEquals("4,5", table.getParameterValue().getValueString());
   }
}
