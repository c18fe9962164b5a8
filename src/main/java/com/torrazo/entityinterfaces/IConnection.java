package com.torrazo.entityinterfaces;

/**
 * A connection from a start connection point to an end connection point, with parameters of its
 * own.
 */
public interface IConnection
{
	String getName();

	String getType();

	IElementClass<IConnection> getElementClass();

	IConnectionPoint getStart();

	IConnectionPoint getEnd();

	<T> T getValue(String parameter, Class<T> type);

	String getValueString(String parameter);

	void setValue(String parameter, Object value);

	void setValueString(String parameter, String value);
}
