package com.torrazo.hdlwriter.internal;

import com.torrazo.entityinterfaces.IPort;

/**
 * Finds the signal wired to a port.
 */
interface ISignalAssignmentMap {
   /**
    * Returns null when no signal is wired to the port.
    */
   HdlSignal getSignalAssignment(IPort port);
}
