package com.torrazo.entityinterfaces;

/**
 * One port of a connection point: its name, direction, VHDL type, width and role.
 */
public interface IPort
{
	/**
	 * Which way data flows through a port.
	 */
	enum Direction
	{
		Input, Output, Bidir
	}

	/**
	 * The VHDL types a port can have.
	 */
	enum VhdlType
	{
		STD_LOGIC, STD_LOGIC_VECTOR
	}

	String getName();

	/**
	 * The role that matches this port to a port of a connected point.
	 */
	String getRole();

	Direction getDirection();

	VhdlType getVhdlType();

	int getWidth();

	/**
	 * The width as a VHDL expression.
	 */
	String getVhdlWidthExpression();

	/**
	 * The index of the lowest bit.
	 */
	int getLowerBound();

	/**
	 * The connection point that holds this port.
	 */
	IConnectionPoint getConnectionPoint();
}
