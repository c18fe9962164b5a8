package com.torrazo.etc.genericentity.ConnectionPoints;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IPort;

/**
 * A port of a system proxy connection point: the proxied port under a new name. Everything but
 * the name and the connection point comes from the proxied port.
 */
public class SystemProxyPort implements IPort {

	private IConnectionPoint proxy;

	private IPort port;

	private String name;

	public SystemProxyPort(IConnectionPoint proxy, IPort port, String name) {
		this.proxy = proxy;
		this.port = port;
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public IConnectionPoint getConnectionPoint() {
		return proxy;
	}

	@Override
	public String getRole() {
		return port.getRole();
	}

	@Override
	public Direction getDirection() {
		return port.getDirection();
	}

	@Override
	public VhdlType getVhdlType() {
		return port.getVhdlType();
	}

	@Override
	public int getWidth() {
		return port.getWidth();
	}

	@Override
	public String getVhdlWidthExpression() {
		return port.getVhdlWidthExpression();
	}

	@Override
	public int getLowerBound() {
		return port.getLowerBound();
	}

	@Override
	public String toString() {
		return name;
	}
}
