package com.torrazo.entityinterfaces;

/**
 * The HDL languages that files are written in.
 */
public enum FileType
{
	VHDL, VERILOG
}
