package com.torrazo.hdlwriter.internal;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.hdlwriter.EntityWritingException;

import java.util.Collection;

final class EntityUtil {
   private EntityUtil() {
   }

   /**
    * With no name to break ties, more than one matching port always throws.
    */
   public static IPort findPortMatchingRole(String roleName, IConnectionPoint ic) throws EntityWritingException {
      return findPortMatchingRole(roleName, null, ic);
   }

   /**
    * Find port matching a role. 
    * If more than one has the role, choose one matching 'name'. If 'name' fails, or is 'null', then
    * an exception is thrown.
    */
   public static IPort findPortMatchingRole(String roleName, String name, IConnectionPoint ic) throws EntityWritingException {
      IPort match = null;
      int count = 0;
      Collection<? extends IPort> ports = ic.getPorts();
      for (IPort port : ports) {
         if (roleName.equals(port.getRole())) {
            // Keeps the last match, which is returned only when it is the sole one.
            match = port;
            count ++;
         }
      }
      // No match returns null rather than throwing, so callers must check.
      if (count <= 1) {
         return match;
      } else { 
         if (name != null) {
            // prefer a candidate if it shares the same name
            for (IPort port : ports) {
               if (name.equals(port.getName()) && roleName.equals(port.getRole())) {
                  return port;
               }
            }
         } 
         throw new EntityWritingException("Multiple ports with the same role");
      }
   }
}
