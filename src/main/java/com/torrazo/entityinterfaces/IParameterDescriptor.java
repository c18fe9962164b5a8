package com.torrazo.entityinterfaces;

/**
 * A parameter of one instance: its statics, its state and whether its current value is valid.
 *
 * @param <T> the type of the parameter's values.
 */
public interface IParameterDescriptor<T> extends IParameterStatics<T>
{
	/**
	 * A legal range of values; a null bound leaves that side open.
	 */
	interface Range<T>
	{
		T getLow();

		T getHigh();
	}

	/**
	 * The units a parameter's value is given in.
	 */
	enum EUnits
	{
	}

	boolean isCurrentlyValid();

	boolean isDerived();

	boolean isEnabled();

	boolean isRelatedToError();

	boolean isVisible();

	EUnits getUnits();
}
