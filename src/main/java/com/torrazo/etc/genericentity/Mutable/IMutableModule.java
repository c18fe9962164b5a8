package com.torrazo.etc.genericentity.Mutable;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IModule;

/**
 * A module whose name and connection points can be set while it is built.
 */
public interface IMutableModule extends IModule {

	void setName(String name);

	/**
	 * Adds the point after those the module already has.
	 */
	void addConnectionPoint(IConnectionPoint connectionPoint);
}
