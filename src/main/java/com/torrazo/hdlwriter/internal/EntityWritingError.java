/*
 * Unchecked exception for internal faults; each message starts with "Internal error: ".
 */
package com.torrazo.hdlwriter.internal;

public class EntityWritingError extends RuntimeException {
   
   private static final long serialVersionUID = -3881788923987784293L;

   public EntityWritingError(String message) {
      super("Internal error: " + message);
   }

}
