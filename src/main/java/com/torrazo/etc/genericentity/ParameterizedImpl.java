package com.torrazo.etc.genericentity;

import com.torrazo.etc.genericentity.Mutable.IMutableParameterDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the parameter descriptors of an instance, and reads and writes its values through them.
 */
public class ParameterizedImpl {

	private List<IMutableParameterDescriptor<?>> parameters = new ArrayList<IMutableParameterDescriptor<?>>();

	/**
	 * Descriptors are kept in the order they are added.
	 */
	public void addParameter(IMutableParameterDescriptor<?> descriptor) {
		parameters.add(descriptor);
	}

	protected List<IMutableParameterDescriptor<?>> getParameters() {
		return parameters;
	}

	/**
	 * An unknown name throws IllegalArgumentException.
	 */
	private IMutableParameterDescriptor.IMutableParameterValue<?> getParameterValue(String parameter) {
		for (IMutableParameterDescriptor<?> descriptor : parameters) {
			if (descriptor.getName().equals(parameter)) {
				return descriptor.getParameterValue();
			}
		}
		throw new IllegalArgumentException("No parameter named " + parameter);
	}

	public <T> T getValue(String parameter, Class<T> type) {
		return type.cast(getParameterValue(parameter).getValue());
	}

	public String getValueString(String parameter) {
		return getParameterValue(parameter).getValueString();
	}

	public void setValue(String parameter, Object value) {
		getParameterValue(parameter).setValue(value);
	}

	/**
	 * Text that does not parse leaves the parameter without a value, which reads as invalid.
	 */
	public void setValueString(String parameter, String value) {
		getParameterValue(parameter).setValueString(value);
	}
}
