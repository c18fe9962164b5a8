package com.torrazo.entityinterfaces.moduleext;

import com.torrazo.entityinterfaces.IConnection;
import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IModule;

import java.util.Collection;
import java.util.Map;

/**
 * A system of modules joined by connections.
 */
public interface IModuleSystem2
{
	/**
	 * Maps each connection point of an inner module that is exported to the system's own
	 * connection point.
	 */
	Map<IConnectionPoint, IConnectionPoint> getBorderConnectionPointMap();

	Collection<IConnection> getConnections();

	Collection<IModule> getModules();
}
