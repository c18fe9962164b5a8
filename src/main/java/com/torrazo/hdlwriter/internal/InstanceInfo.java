package com.torrazo.hdlwriter.internal;

/**
 * The component key and the safe HDL name of one instance.
 */
class InstanceInfo {
   private final ComponentKey key;
   private final String safeInstanceName;

   InstanceInfo(ComponentKey key, String safeInstanceName) {
      this.key = key;
      this.safeInstanceName = safeInstanceName;
   }

   ComponentKey getKey() {
      return key;
   }

   String getSafeInstanceName() {
      return safeInstanceName;
   }
}
