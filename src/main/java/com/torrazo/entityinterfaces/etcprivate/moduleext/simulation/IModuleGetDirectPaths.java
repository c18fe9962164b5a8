package com.torrazo.entityinterfaces.etcprivate.moduleext.simulation;

import java.util.Collection;

/**
 * Module extension for a module that is only wires: each path names the ports that one wire
 * joins.
 */
public interface IModuleGetDirectPaths
{
	Collection<Collection<String>> getDirectPaths();
}
