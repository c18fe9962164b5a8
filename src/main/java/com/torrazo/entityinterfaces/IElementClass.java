package com.torrazo.entityinterfaces;

import java.util.Collection;

/**
 * The class of an entity: its names, its parameters, and the instances it makes.
 *
 * @param <T> the type of the instances.
 */
public interface IElementClass<T>
{
	String getName();

	String getDisplayName();

	String getDescription();

	/**
	 * The statics of the parameters that each instance gets.
	 */
	Collection getParameterStatics();

	T newInstance();

	boolean hasExtension(Class extensionType);

	<E> E getExtension(Class<E> extensionType);
}
