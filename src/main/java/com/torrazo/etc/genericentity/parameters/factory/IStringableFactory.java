package com.torrazo.etc.genericentity.parameters.factory;

import java.text.ParseException;

/**
 * Parses the values of one parameter type from text and prints them back.
 *
 * @param <T>
 *            Type of the values.
 */
public interface IStringableFactory<T> {

	T createFromString(String parameterString) throws ParseException;

	String toString(T parameterObject);

	Class<T> getType();
}
