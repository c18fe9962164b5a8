/*
 * Describes a signal type as a VHDL type plus a lower bound and either a checked numeric width or
 * an unchecked width expression. getUpperBound derives the top index from whichever form is held.
 */
package com.torrazo.hdlwriter.internal;

import com.torrazo.entityinterfaces.IPort;
import com.torrazo.entityinterfaces.IPort.VhdlType;

class HDLType {

   /**
    * The expression form skips the width checks of the public constructor.
    */
   static HDLType extractTypeFromPort(IPort port, boolean useExpressionWidth) {
      if (useExpressionWidth) {
         return new HDLType(port.getVhdlType(), port.getVhdlWidthExpression(), port.getLowerBound());
      }
      return new HDLType(port.getVhdlType(), port.getWidth(), port.getLowerBound());
   }

   /**
    * A numeric width string goes through the checked constructor; any other text is kept as an
    * expression.
    */
   static HDLType extractTypeFromPort(PortInfo portInfo) {
      String width = portInfo.getWidth();
      try {
         int iWidth = Integer.parseInt(width);
         return new HDLType(portInfo.getVhdlType(), iWidth, portInfo.getLowerBound());
      } catch (NumberFormatException e) {
      }
      return new HDLType(portInfo.getVhdlType(), width, portInfo.getLowerBound());
   }

   private VhdlType type;

   private int width;

   private String widthExpr;

   private int lowerbound;

   /**
    * Rejects a width of zero or less, and a std_logic width other than 1, by throwing
    * EntityWritingError.
    */
   public HDLType(VhdlType type, int width, int lowerbound) {
      if (width <= 0) {
         throw new EntityWritingError("Zero or negative width types not supported");
      }
      if (type == VhdlType.STD_LOGIC && width != 1) {
         throw new EntityWritingError("std_logic ports/signals must be width 1");
      }
      this.type = type;
      this.width = width;
      this.widthExpr = null;
      this.lowerbound = lowerbound;
   }

   /**
    * A width of -1 marks the expression form.
    */
   private HDLType(VhdlType type, String widthExpr, int lowerbound) {
      this.type = type;
      this.width = -1;
      this.widthExpr = widthExpr;
      this.lowerbound = lowerbound;
   }

   public VhdlType getVHDLType() {
      return this.type;
   }

   public int getWidth() {
      return this.width;
   }

   /**
    * The expression form reports width -1, so it counts as thin only after getUpperBound has
    * parsed a numeric expression of "1".
    */
   public boolean isThinVector() {
      return this.getVHDLType() == VhdlType.STD_LOGIC_VECTOR && this.getWidth() == 1;
   }

   public int getLowerBound() {
      return this.lowerbound;
   }

   /**
    * Fixed width 8 with lower bound 0 gives "7". Expression "WIDTH" gives "WIDTH-1" at lower bound
    * 0 and "WIDTH+1" at lower bound 2, since %+d always prints the sign.
    */
   public String getUpperBound() {
      if (widthExpr != null) {
         try {
            // A numeric expression such as "8" is written into width, so getWidth returns it after
            // this call instead of -1.
            this.width = Integer.parseInt(this.widthExpr);
         } catch (NumberFormatException e) {
            if(this.lowerbound == 1) {
               return this.widthExpr; // WIDTH + 1 - 1 --> WIDTH
            } else {
               return String.format("%s%+d", this.widthExpr, this.lowerbound - 1);
            }
         }
      }
      return Integer.toString(this.width + this.lowerbound - 1);
   }
}
