package com.torrazo.hdlwriter.internal;

import com.torrazo.entityinterfaces.IPort;

/**
 * The order of constants matters, as the EXT_OUTPUT_COPY note requires, so don't reorder them.
 */
enum EPortPriority {
   // At any given endpoint, we need to pick out 1 source.
   LOCAL,
   CONSTANT,
   EXT_OUTPUT_COPY, // Must be after LOCAL/CONSTANT. Really just used to signal whether we need copies
                    // driving output ports of parent.
   EXT_INPUT, 
   EXT_OUTPUT,
   EXT_BIDIR,
   EXT_OTHER,
   OUTPUT,
   INPUT,
   OTHER;

   /**
    * Bidir gets its own value only for external nodes. An internal bidir port maps to OTHER.
    */
   static EPortPriority fromDirection(IPort.Direction direction, boolean isExternalNode) {
      if (isExternalNode) {
         switch (direction) {
         case Output:
            return EXT_OUTPUT;
         case Input:
            return EXT_INPUT;
         case Bidir:
            return EXT_BIDIR;
         default:
            return EXT_OTHER;
         }
      } else {
         switch (direction) {
         case Output:
            return OUTPUT;
         case Input:
            return INPUT;
         default:
            return OTHER;
         }
      }
   }

   /**
    * EXT_OUTPUT_COPY is not external despite its name.
    */
   boolean isExternal() {
      switch (this) {
      case EXT_INPUT:
      case EXT_OUTPUT:
      case EXT_BIDIR:
      case EXT_OTHER:
         return true;
      default:
         return false;
      }
   }
   
   /**
    * Only EXT_INPUT, OUTPUT and CONSTANT count as drivers. LOCAL and EXT_OUTPUT_COPY do not.
    */
   boolean isDriver(){
      switch (this) {
      case EXT_INPUT:
      case OUTPUT:
      case CONSTANT:
         return true;
         // Not including bidir.  Assume that has no arbitration and so treat it like an input.
      default:
         return false;
      }
   }
}
