package com.torrazo.entityinterfaces.moduleext;

import com.torrazo.entityinterfaces.IPort;

import java.math.BigInteger;
import java.util.Map;

/**
 * Module extension for ports tied to a constant value, or left open where the value is null.
 */
public interface ITerminatedPorts
{
	Map<IPort, BigInteger> getTerminatedValues();
}
