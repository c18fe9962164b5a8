/*
 * A per-instance parameter descriptor that adds enabled, visible, derived and error flags, units,
 * and a current-value holder to the static properties it inherits. Setting the default also
 * overwrites the current value, and validity is delegated to the value holder's range check.
 */
package com.torrazo.etc.genericentity;

import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.etc.genericentity.Mutable.IMutableParameterDescriptor;
import com.torrazo.etc.genericentity.parameters.factory.IStringableFactory;

/**
 * Represents descriptor of one entity parameter.
 * 
 * @param <T>
 *            Type of the parameter.
 */
public class ParameterDescriptorImpl<T extends Comparable<T>> extends ParameterStaticsImpl<T> implements IParameterDescriptor<T>, IMutableParameterDescriptor<T> {

	/**
	 * The four flags start false; ParameterStaticsImpl.createParameterDescriptor sets derived and
	 * error to false and enabled and visible to true.
	 */
	private boolean isDerived;

	private boolean isEnabled;

	private boolean isRelatedToError;

	private boolean isVisible;

	public ParameterDescriptorImpl(IStringableFactory<T> factory) {
		super(factory);
	}

	/**
	 * The holder is given this descriptor, so it reads the type, factory and legal ranges from
	 * here.
	 */
	private ParameterValue<T> value = new ParameterValue<T>(this);

	/**
	 * Stays null until setUnits is called; createParameterDescriptor does not set it.
	 */
	private EUnits units;

	@Override
	public boolean isCurrentlyValid() {
		return getParameterValue().isValid();
	}

	@Override
	public void setIsDerived(boolean isDerived) {
		this.isDerived = isDerived;
	}

	@Override
	public boolean isDerived() {
		return isDerived;
	}

	@Override
	public void setIsEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	@Override
	public boolean isEnabled() {
		return isEnabled;
	}

	@Override
	public void setIsRelatedToError(boolean isRelatedToError) {
		this.isRelatedToError = isRelatedToError;
	}

	@Override
	public boolean isRelatedToError() {
		return isRelatedToError;
	}

	@Override
	public void setIsVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	@Override
	public boolean isVisible() {
		return isVisible;
	}

	@Override
	public EUnits getUnits() {
		return units;
	}

	@Override
	public ParameterValue<T> getParameterValue() {
		return value;
	}
	
	@Override
	public void setDefaultValue(T defaultValue) {
		super.setDefaultValue(defaultValue);
		// Resets the current value as well, so a descriptor built by createParameterDescriptor
		// starts with its value equal to the default.
		getParameterValue().setValue(defaultValue);
	}

	public void setUnits(EUnits units) {
		this.units = units;
	}

}
