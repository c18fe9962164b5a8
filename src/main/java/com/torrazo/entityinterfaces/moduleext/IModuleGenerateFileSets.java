package com.torrazo.entityinterfaces.moduleext;

/**
 * Module extension for generating file sets.
 */
public interface IModuleGenerateFileSets
{
	/**
	 * What a file set is for.
	 */
	enum EFilesetPurpose
	{
		SYNTH_VHDL, SYNTH_VERILOG
	}
}
