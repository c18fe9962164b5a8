package com.torrazo.etc.genericentity;

import com.torrazo.etc.genericentity.Mutable.IMutableParameterRange;

/**
 * A legal range of parameter values; a null bound leaves that side open.
 * 
 * @param <T>
 *            Type of the parameter.
 */
public class ParameterRangeImpl<T> implements IMutableParameterRange<T> {

	private T low;

	private T high;

	@Override
	public T getLow() {
		return low;
	}

	@Override
	public void setLow(T low) {
		this.low = low;
	}

	@Override
	public T getHigh() {
		return high;
	}

	@Override
	public void setHigh(T high) {
		this.high = high;
	}
}
