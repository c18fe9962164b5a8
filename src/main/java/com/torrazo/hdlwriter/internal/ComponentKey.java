package com.torrazo.hdlwriter.internal;

import com.torrazo.entityinterfaces.IModule;

import java.util.List;

/**
 * Key used to find a component. Two components are the same if
 * they have the same decorated name and the same parameters and ports.
 */
class ComponentKey {

   private final String decoratedName;
   private final List<ParamInfo> params;
   private final List<PortInfo> ports;

   /**
    * Not part of equals or hashCode, so it can be set after the key is stored in a hash map
    * without losing it.
    */
   private String varName = null;

   static ComponentKey create(String decoratedName, IModule component) {
      // Rejected early because hashCode and equals dereference the decorated name.
      if (decoratedName == null) {
         throw new NullPointerException("Must have a decorated name");
      }
      return new ComponentKey(decoratedName, ParamInfo.makeList(component), PortInfo.makeList(component));
   }

   /**
    * No null checks here. The lists are stored as given, so changing them after the key is hashed
    * breaks lookups.
    */
   public ComponentKey(String decoratedName, List<ParamInfo> params, List<PortInfo> ports) {
      this.decoratedName = decoratedName;
      this.params = params;
      this.ports = ports;
   }

   /**
    * Set the variation name. If this is null, the name will be the decorated name.
    * @param varName the name of the variation that holds this component
    */
   void setVariationName(String varName) {
      this.varName = varName;
   }

   public String getName() {
      return (varName != null) ? varName : decoratedName;
   }

   public List<PortInfo> getPorts() {
      return ports;
   }

   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      // List hashing and equality depend on order, so the same params in a different order give a
      // different key.
      result = prime * result + decoratedName.hashCode();
      result = prime * result + params.hashCode();
      result = prime * result + ports.hashCode();
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj)
         return true;
      if (obj == null)
         return false;
      if (getClass() != obj.getClass())
         return false;
      ComponentKey other = (ComponentKey) obj;
      if (!decoratedName.equals(other.decoratedName)) {
         return false;
      }
      if (!params.equals(other.params)) {
         return false;
      }
      if (!ports.equals(other.ports)) {
         return false;
      }
      return true;
   }
}
