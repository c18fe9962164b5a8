/*
 * Represents a module port as a node in the wiring graph. A top-level port keeps its plain name,
 * while an instance port is named "instance_port". Identity rests on the port name plus the
 * instance name. The priority, derived from direction and top-level status, lets isBetterOrigin
 * choose which node becomes a signal's origin.
 */
package com.torrazo.hdlwriter.internal;

import com.torrazo.entityinterfaces.IPort;

class HDLPort implements IHdlNode {
   
   /**
    * Creates a new HDLPort from a module port. 
    * @param port
    * @param topLevel
    * @return
    */
   static HDLPort create(IPort port, boolean topLevel) {
      if (topLevel) {
         return new HDLPort(port, true, null, null);
      }

      String instancename = port.getConnectionPoint().getModule().getName();
      String signalName = instancename + "_" + port.getName();
      return new HDLPort(port, false, instancename, signalName);
   }

   private final HDLType type;
   private final String hdlname;
   private final EPortPriority priority;
   private final String instancename;
   private final String signalName;

   private HDLPort(IPort port, boolean topLevel, String instancename, String signalname) {
      this.type = HDLType.extractTypeFromPort(port, false);
      this.hdlname = port.getName();
      this.instancename = instancename;
      this.signalName = signalname;
      this.priority = EPortPriority.fromDirection(port.getDirection(), topLevel);
   }

   /**
    * The name must not be null, because hashCode and equals read it unchecked.
    */
   protected HDLPort(String name, HDLType hdlType, EPortPriority priority, String instancename, String signalname) {
      this.type = hdlType;
      this.hdlname = name;
      if(this.hdlname == null) throw new NullPointerException();
      this.priority = priority;
      this.instancename = instancename;
      this.signalName = signalname;
   }
      
   /**
    * The "instance_port" name when one was set, otherwise the bare port name.
    */
   public String getHdlName() {
      return signalName != null ? signalName : hdlname ;
   }
   
   public HDLType getHdlType() {
      return type;
   }

   /**
    * Type, priority and signal name are left out, so two ports with the same name on the same
    * instance are equal.
    */
   public int hashCode() {
      int hashInstance = this.instancename == null ? 0 : this.instancename.hashCode();
      return 31 * hdlname.hashCode() + hashInstance;
   }
   
   public boolean equals(Object obj) {
      if (this == obj)
         return true;
      if (obj == null)
         return false;
      // The getClass check means an object of a subclass never equals a plain HDLPort.
      if (getClass() != obj.getClass())
         return false;
      HDLPort other = (HDLPort) obj;
      if (!this.hdlname.equals(other.hdlname))
         return false;
      if (this.instancename == null) {
         if (other.instancename != null)
            return false;
      } else if (!this.instancename.equals(other.instancename))
         return false;
      return true;
   }

   @Override
   public String getDisplayString() {
      if(this.instancename != null) {
         return instancename + ":" + hdlname;
      } else {
         return hdlname;
      }
   }

   @Override
   public HDLType getHDLType() {
      return this.type;
   }

   @Override
   public EPortPriority getPriority() {
      return this.priority;
   }
   
   public String toString() {
      return this.getDisplayString();
   }

   @Override
   public String getComment() {
      return null;
   }
   
   /**
    * The candidate wins when there is no current node or when its priority sorts earlier. On equal
    * priority, the earlier display string wins. For example, candidate "u1:q" beats current
    * "u2:q", while identical strings keep the current node.
    */
   static boolean isBetterOrigin(IHdlNode candidate, IHdlNode current) {
      if(current == null) {
         return true;
      }
      int compare = current.getPriority().compareTo(candidate.getPriority());
      if(compare != 0) {
         return compare > 0;
      }
      return current.getDisplayString().compareTo(candidate.getDisplayString()) > 0;
   }
}
