package com.torrazo.entityinterfaces;

import com.torrazo.entityinterfaces.message.IMessageLogger;

import java.beans.PropertyChangeListener;
import java.util.Collection;

/**
 * A named group of ports on a module, with a type and parameters of its own, through which
 * connections join modules.
 */
public interface IConnectionPoint
{
	String getName();

	Collection<IPort> getPorts();

	IModule getModule();

	String getType();

	/**
	 * True when connections start at this point.
	 */
	boolean isStart();

	boolean isFannable();

	boolean isConnectable(IConnectionPoint other);

	/**
	 * The clock/reset point that this point belongs to.
	 */
	@Deprecated
	IConnectionPoint getAssociatedClockReset();

	IElementClass getElementClass();

	Collection<IParameterDescriptor> getParameterDescriptors();

	<T> T getValue(String parameter, Class<T> type);

	String getValueString(String parameter);

	void setValue(String parameter, Object value);

	void setValueString(String parameter, String value);

	boolean validate(IMessageLogger logger);

	boolean hasExtension(Class extensionType);

	<T> T getExtension(Class<T> extensionType);

	void addChangeListener(PropertyChangeListener listener);

	void removeChangeListener(PropertyChangeListener listener);
}
