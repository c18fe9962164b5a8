package com.torrazo.entityinterfaces.etcprivate;

import java.math.BigInteger;
import java.util.Map;

/**
 * Module extension for a module whose outputs are constants, keyed by output port name.
 */
public interface IModuleGetDirectConstants
{
	Map<String, BigInteger> getDirectConstants();
}
