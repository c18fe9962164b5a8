package com.torrazo.etc.genericentity.Mutable;

import com.torrazo.entityinterfaces.IParameterDescriptor;

/**
 * A legal range whose bounds can be set.
 *
 * @param <T>
 *            Type of the parameter.
 */
public interface IMutableParameterRange<T> extends IParameterDescriptor.Range<T> {

	void setLow(T low);

	void setHigh(T high);
}
