/*
 * Wraps another connection point so it can appear under a different name and module. Name, module
 * and clock/reset come from the constructor, and ports are re-exposed as SystemProxyPort wrappers.
 * Every other query, parameter read or write, listener call and validation is forwarded to the
 * wrapped point.
 */
package com.torrazo.etc.genericentity.ConnectionPoints;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.entityinterfaces.message.IMessageLogger;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Represents proxy connection point in a system.
 */
public class SystemProxyConnectionPoint implements IConnectionPoint {

	/**
	 * The wrapped connection point that receives every forwarded call; the constructor guarantees
	 * it is non-null.
	 */
	private IConnectionPoint proxyObject;

	private String name;

	private IModule parent;

	private IConnectionPoint clockreset;

	/**
	 * Maps a port role to the name its wrapper should use. It may be null, in which case all ports
	 * get default names.
	 */
	private Map<String, String> portRoleNameMap;
	/**
	 * Keyed by the wrapped port and holding one wrapper per port, so repeated getPorts calls
	 * return the same wrapper instances rather than fresh ones.
	 */
	private Map<IPort, IPort> proxycache = new HashMap<IPort, IPort>();
	public SystemProxyConnectionPoint(IModule parent, IConnectionPoint proxyObject, String name,
			IConnectionPoint clockreset, Map<String, String> portRoleNameMap) {
		// The check is made up front because nearly every method dereferences proxyObject. The
		// name, parent, clock/reset and role map are accepted even when null.
		if (proxyObject == null) {
			throw new NullPointerException("ConnectionPoint to proxy must not be null"); //$NON-NLS-1$
		}
		this.proxyObject = proxyObject;
		this.name = name;
		this.parent = parent;
		this.clockreset = clockreset;
		this.portRoleNameMap = portRoleNameMap;

	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public Collection<IPort> getPorts() {
		// Builds a new list on each call, in the wrapped point's port order, so callers may modify
		// it without touching the cache.
		Collection<IPort> ports = new ArrayList<IPort>();
		for (IPort port : this.proxyObject.getPorts()) {
			ports.add(getProxyPort(this, port));
		}
		return ports;
	}

	private IPort getProxyPort(IConnectionPoint proxy, IPort port) {
		// Each wrapper is created on first request and then reused from the cache.
		if (!proxycache.containsKey(port)) {
			String portname = null;
			// The role lookup wins over default naming. A map entry whose value is null still
			// falls through to the default below.
			if (portRoleNameMap != null && portRoleNameMap.containsKey(port.getRole())) {
				portname = portRoleNameMap.get(port.getRole());
			}
			if (portname == null) {
				// For example, a proxy named "sys0" wrapping port "clk" with no role entry gets
				// the name "sys0_clk".
				portname = String.format("%s_%s", this.getName(), port.getName()); //$NON-NLS-1$
			}
			proxycache.put(port, new SystemProxyPort(this, port, portname));
		}
		return proxycache.get(port);
	}

	@Override
	public IModule getModule() {
		return parent;
	}

	@Override
	public void addChangeListener(PropertyChangeListener listener) {
		// Listeners are attached to the wrapped point, so the change notifications come from it.
		proxyObject.addChangeListener(listener);
	}

	@Deprecated
	@Override
	public IConnectionPoint getAssociatedClockReset() {
		return clockreset;
	}

	@Override
	public IElementClass getElementClass() {
		return this.proxyObject.getElementClass();
	}

	@Override
	public <T> T getExtension(Class<T> extensionType) {
		return proxyObject.getExtension(extensionType);
	}

	@Override
	public Collection<IParameterDescriptor> getParameterDescriptors() {
		return proxyObject.getParameterDescriptors();
	}

	@Override
	public String getType() {
		return proxyObject.getType();
	}

	@Override
	public <T> T getValue(String parameter, Class<T> type) {
		return proxyObject.getValue(parameter, type);
	}

	@Override
	public String getValueString(String parameter) {
		return proxyObject.getValueString(parameter);
	}

	@Override
	public boolean hasExtension(Class extensionType) {
		return proxyObject.hasExtension(extensionType);
	}

	@Override
	public boolean isConnectable(IConnectionPoint other) {
		return proxyObject.isConnectable(other);
	}

	@Override
	public boolean isFannable() {
		return proxyObject.isFannable();
	}

	@Override
	public boolean isStart() {
		return proxyObject.isStart();
	}

	@Override
	public void removeChangeListener(PropertyChangeListener listener) {
		proxyObject.removeChangeListener(listener);
	}

	@Override
	public void setValue(String parameter, Object value) {
		proxyObject.setValue(parameter, value);
	}

	@Override
	public void setValueString(String parameter, String value) {
		proxyObject.setValueString(parameter, value);
	}

	@Override
	public boolean validate(IMessageLogger logger) {
		return proxyObject.validate(logger);
	}

}
