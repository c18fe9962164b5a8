/*
 * A node standing for a constant value. Its HDL name, display string and toString all yield the
 * constant text, its priority is CONSTANT, and it has no comment. The inline name comes instead
 * from the earlier node passed in as prevOrigin.
 */
package com.torrazo.hdlwriter.internal;

public class ConstantHDLPort implements IHdlNode {

   private String constantValue;
   private HDLType type;
   private IHdlNode prevOrigin;

   static IHdlNode create(String constantValue, HDLType type, IHdlNode prevOrigin) {
      return new ConstantHDLPort(constantValue, type, prevOrigin);
   }

   private ConstantHDLPort(String constantValue, HDLType type, IHdlNode prevOrigin) {
      this.constantValue = constantValue;
      this.type = type;
      this.prevOrigin = prevOrigin;
   }

   public EPortPriority getPriority() {
      return EPortPriority.CONSTANT;
   }

   @Override
   public String getHdlName() {
      return constantValue;
   }

   public HDLType getHdlType() {
      return type;
   }

   @Override
   public String getDisplayString() {
      return constantValue;
   }

   @Override
   public String getComment() {
      return null;
   }

   @Override
   public String toString() {
      return constantValue;
   }

   @Override
   public String getHdlNameForInline() {
      // prevOrigin must be non-null here, or this call throws NullPointerException.
      return prevOrigin.getHdlName();
   }
}
