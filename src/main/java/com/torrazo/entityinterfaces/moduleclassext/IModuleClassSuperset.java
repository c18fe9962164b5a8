package com.torrazo.entityinterfaces.moduleclassext;

import com.torrazo.entityinterfaces.IPort;

import java.util.Collection;

/**
 * Element class extension for the ports that any instance of the class may have.
 */
public interface IModuleClassSuperset
{
	Collection<IPort> getSupersetPorts();
}
