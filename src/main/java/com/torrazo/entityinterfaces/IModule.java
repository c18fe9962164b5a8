package com.torrazo.entityinterfaces;

import java.util.Collection;
import java.util.List;

/**
 * An instance of an element class: its parameter values and its connection points.
 */
public interface IModule
{
	String getName();

	IElementClass<IModule> getElementClass();

	List<IConnectionPoint> getConnectionPoints();

	Collection<? extends IParameterDescriptor<?>> getParameterDescriptors();

	/**
	 * The value of the named parameter as the given type.
	 */
	<T> T getValue(String parameter, Class<T> type);

	String getValueString(String parameter);

	void setValue(String parameter, Object value);

	/**
	 * Parses the text into the named parameter's value.
	 */
	void setValueString(String parameter, String value);

	boolean hasExtension(Class extensionType);

	<T> T getExtension(Class<T> extensionType);
}
