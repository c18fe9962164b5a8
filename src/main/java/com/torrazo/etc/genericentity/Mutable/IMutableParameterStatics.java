package com.torrazo.etc.genericentity.Mutable;

import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.IParameterStatics;
import com.torrazo.etc.genericentity.parameters.factory.IStringableFactory;

import java.text.ParseException;
import java.util.List;

/**
 * Parameter statics that can be set, and that make the descriptors of new instances.
 *
 * @param <T>
 *            Type of the parameter.
 */
public interface IMutableParameterStatics<T> extends IParameterStatics<T> {

	void setName(String name);

	void setDisplayName(String displayName);

	void setType(Class<T> type);

	void setDefaultValue(T defaultValue);

	/**
	 * Parses the default with the parameter's factory.
	 */
	void setDefaultValueString(String value) throws ParseException;

	void setLegalRanges(List<IParameterDescriptor.Range<T>> range);

	/**
	 * Adds a range whose bounds are parsed with the parameter's factory; a null bound is open.
	 */
	void addLegalRange(String low, String high) throws ParseException;

	/**
	 * The factory that parses and prints the parameter's values.
	 */
	IStringableFactory<T> getFactory();

	IMutableParameterDescriptor<T> createParameterDescriptor();
}
