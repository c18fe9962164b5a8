package com.torrazo.hdlwriter.internal;

/**
 * A node of the netlist: a port, a local signal or a constant that a signal joins.
 */
interface IHdlNode {
   String getHdlName();

   HDLType getHdlType();

   /**
    * The same as getHdlType.
    */
   default HDLType getHDLType() {
      return getHdlType();
   }

   /**
    * The name that inline HDL uses for the node; by default its HDL name.
    */
   default String getHdlNameForInline() {
      return getHdlName();
   }

   EPortPriority getPriority();

   String getDisplayString();

   /**
    * The comment for the node's declaration, or null.
    */
   String getComment();
}
