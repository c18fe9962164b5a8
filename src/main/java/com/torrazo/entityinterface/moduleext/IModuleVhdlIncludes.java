package com.torrazo.entityinterface.moduleext;

import java.util.Collection;

/**
 * Module extension for the VHDL libraries and packages that a module's HDL needs.
 */
public interface IModuleVhdlIncludes
{
	Collection<String> getRequiredLibraries();

	Collection<String> getRequiredPackages();
}
