package com.torrazo.etc.genericentity.Mutable;

import com.torrazo.entityinterfaces.IParameterDescriptor;

/**
 * A parameter descriptor whose state can be set, and that holds the instance's current value.
 *
 * @param <T>
 *            Type of the parameter.
 */
public interface IMutableParameterDescriptor<T> extends IMutableParameterStatics<T>, IParameterDescriptor<T> {

	/**
	 * The current value of a parameter.
	 */
	interface IMutableParameterValue<T> {

		/**
		 * Returns true when the value changed.
		 */
		boolean setValue(Object newValue);

		/**
		 * Parses the text with the parameter's factory; returns true when the value changed.
		 */
		boolean setValueString(String text);

		T getValue();

		String getValueString();

		/**
		 * True when the value is set and lies in a legal range.
		 */
		boolean isValid();
	}

	void setIsDerived(boolean isDerived);

	void setIsEnabled(boolean isEnabled);

	void setIsRelatedToError(boolean isRelatedToError);

	void setIsVisible(boolean isVisible);

	IMutableParameterValue<T> getParameterValue();
}
