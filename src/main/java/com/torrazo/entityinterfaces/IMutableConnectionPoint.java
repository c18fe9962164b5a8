package com.torrazo.entityinterfaces;

/**
 * A connection point whose name, module and ports can be set while a module is built.
 */
public interface IMutableConnectionPoint extends IConnectionPoint
{
	void setName(String name);

	void setModule(IModule module);

	void addPort(IPort port);
}
