/*
 * Keeps a connection's element class, name, type and two end points in plain fields set through
 * the IMutableConnection setters. The parameter methods of IConnection are left to concrete
 * subclasses, which is why this class is abstract.
 */
package com.torrazo.etc.genericentity;

import com.torrazo.entityinterfaces.IConnection;
import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.etc.genericentity.Mutable.IMutableConnection;

/**
 * Element class, name, type and ends of a connection. Subclasses hold its parameter values.
 */
public abstract class ConnectionImpl implements IMutableConnection {

	private IElementClass<IConnection> elementClass;

	private String name;

	private String type;

	/**
	 * Each field stays null until its setter is called. The setters store what they are given with
	 * no checks, so a start and end need not be connectable points.
	 */
	private IConnectionPoint start;

	private IConnectionPoint end;

	@Override
	public IElementClass<IConnection> getElementClass() {
		return elementClass;
	}

	@Override
	public void setElementClass(IElementClass<IConnection> elementClass) {
		this.elementClass = elementClass;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getType() {
		return type;
	}

	@Override
	public void setType(String type) {
		this.type = type;
	}

	@Override
	public IConnectionPoint getStart() {
		return start;
	}

	@Override
	public void setStart(IConnectionPoint start) {
		this.start = start;
	}

	@Override
	public IConnectionPoint getEnd() {
		return end;
	}

	@Override
	public void setEnd(IConnectionPoint end) {
		this.end = end;
	}
}
