/*
 * Holds the current value of one parameter and uses its descriptor for the type, the string
 * conversion and the legal ranges. Both setters report whether the stored value changed.
 */
package com.torrazo.etc.genericentity;

import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.etc.genericentity.Mutable.IMutableParameterDescriptor;

import java.text.ParseException;
import java.util.List;

class ParameterValue<T extends Comparable<T>> implements IMutableParameterDescriptor.IMutableParameterValue<T> {

	private T value;
	private IMutableParameterDescriptor<T> description;

	public ParameterValue(IMutableParameterDescriptor<T> description) {
		this.description = description;
	}

	@Override
	public boolean setValue(Object newValue) {
		// Class.cast accepts null but throws ClassCastException for an object of the wrong type.
		T cast = description.getType().cast(newValue);
		// A null assignment always reports a change, even when the value was already null.
		if (cast != null && cast.equals(value)) {
			return false;
		}
		value = cast;
		return true;
	}

	@Override
	public boolean setValueString(String text) {
		T result;
		try {
			result = description.getFactory().createFromString(text);
		} catch (ParseException e) {
			// Unparsable text clears the value to null, so setValueString returns true and isValid
			// then returns false.
			result = null;
		}
		return setValue(result);
	}

	@Override
	public T getValue() {
		return value;
	}

	@Override
	public String getValueString() {
		return description.getFactory().toString(value);
	}

	@Override
	public boolean isValid() {
		if (value == null) {
			return false;
		}
		return checkRanges(value);
	}
	private boolean checkRanges(T val) {
		List<IParameterDescriptor.Range<T>> range = description.getLegalRanges();
		if (range != null) {
			for (IParameterDescriptor.Range<T> r : range) {
				T high = r.getHigh();
				T low = r.getLow();
				// Both bounds are inclusive and a null bound is open. With low 1 and high 10, the
				// value 10 passes and 11 fails; the value is valid if it fits any one range.
				if ((high == null || high.compareTo(val) >= 0) && (low == null || low.compareTo(val) <= 0)) {
					return true;
				}
			}
			// A non-null but empty range list rejects every value.
			return false;
		}
		return true;
	}
}
