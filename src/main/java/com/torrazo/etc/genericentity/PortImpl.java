/*
 * Holds the fixed data of one port, set once in the constructor: its name, direction, VHDL type,
 * width, lower bound, role and owning connection point. Each getter returns its field, and
 * toString gives the name alone.
 */
package com.torrazo.etc.genericentity;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IPort;

/**
 * A port of a connection point, with a fixed width.
 */
public class PortImpl implements IPort {

	private final String name;

	private final Direction direction;

	private final VhdlType vhdlType;

	private final int width;

	private final int lowerBound;

	private final String role;

	private final IConnectionPoint connectionPoint;

	/**
	 * No argument is checked, so a null name or role, or a zero or negative width, is stored as
	 * given.
	 */
	public PortImpl(String name, Direction direction, VhdlType vhdlType, int width, int lowerBound, String role,
			IConnectionPoint connectionPoint) {
		this.name = name;
		this.direction = direction;
		this.vhdlType = vhdlType;
		this.width = width;
		this.lowerBound = lowerBound;
		this.role = role;
		this.connectionPoint = connectionPoint;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getRole() {
		return role;
	}

	@Override
	public Direction getDirection() {
		return direction;
	}

	@Override
	public VhdlType getVhdlType() {
		return vhdlType;
	}

	@Override
	public int getWidth() {
		return width;
	}

	/**
	 * The fixed width as text.
	 */
	@Override
	public String getVhdlWidthExpression() {
		return Integer.toString(width);
	}

	@Override
	public int getLowerBound() {
		return lowerBound;
	}

	@Override
	public IConnectionPoint getConnectionPoint() {
		return connectionPoint;
	}

	@Override
	public String toString() {
		return name;
	}
}
