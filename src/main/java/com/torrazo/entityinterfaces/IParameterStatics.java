package com.torrazo.entityinterfaces;

import java.util.List;

/**
 * The fixed properties of a parameter of an element class.
 *
 * @param <T> the type of the parameter's values.
 */
public interface IParameterStatics<T>
{
	String getName();

	String getDisplayName();

	Class<T> getType();

	T getDefaultValue();

	String getDefaultValueString();

	/**
	 * The legal ranges; null means any value is legal.
	 */
	List<IParameterDescriptor.Range<T>> getLegalRanges();

	boolean hasExtension(Class extensionType);

	<E> E getExtension(Class<E> extensionType);
}
