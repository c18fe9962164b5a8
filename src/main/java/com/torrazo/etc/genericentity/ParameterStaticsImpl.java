/*
 * Holds a parameter's type-level properties: name, display name, default, legal ranges and HDL
 * flags. createParameterDescriptor copies these into new descriptors. The string factory given to
 * the constructor fixes the type and converts defaults and range bounds between text and values.
 * The object registers itself as its own HDL-type and HDL-presence extension, and it chooses the
 * VHDL generic type from the Java type and the range list.
 */
package com.torrazo.etc.genericentity;

import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.IParameterStatics;
import com.torrazo.entityinterfaces.parameterext.IParameterHDLPresence;
import com.torrazo.entityinterfaces.parameterext.IParameterHDLType;
import com.torrazo.etc.genericentity.Mutable.IMutableParameterDescriptor;
import com.torrazo.etc.genericentity.Mutable.IMutableParameterRange;
import com.torrazo.etc.genericentity.Mutable.IMutableParameterStatics;
import com.torrazo.etc.genericentity.parameters.factory.IStringableFactory;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Static properties of an entity parameter, from which {@link IParameterDescriptor}s are created.
 * 
 * @param <T>
 *            Type of the parameter.
 */
public class ParameterStaticsImpl<T extends Comparable<T>> extends ExtensibleImpl implements IParameterStatics<T>, IMutableParameterStatics<T>,
		IParameterHDLType, IParameterHDLPresence {

	private Class<T> type = null;

	private String displayName = null;

	private String name = null;

	private T defaultValue = null;

	private boolean existsOnChildHdl = true;

	private boolean affectsGeneratedHdl = true;

	/**
	 * Null means no restriction; ParameterValue treats a null list as accepting any non-null
	 * value.
	 */
	private List<IParameterDescriptor.Range<T>> range;
	
	private IStringableFactory<T> factory;
	
	public ParameterStaticsImpl(IStringableFactory<T> factory){
		this.factory = factory;
		// The factory must be non-null, since its type is read immediately and it is kept for all
		// later string conversion.
		this.setType(factory.getType());
		
		this.addExtension(IParameterHDLType.class, this);
		this.addExtension(IParameterHDLPresence.class, this);
	}
	
	@Override
	public void setLegalRanges(List<IParameterDescriptor.Range<T>> range) {
		this.range = range;
	}

	@Override
	public List<IParameterDescriptor.Range<T>> getLegalRanges() {
		return range;
	}
	
	@Override
	public void addLegalRange(String low, String high) throws ParseException{
		// The list is created on first use.
		if(range == null){
			range = new ArrayList<IParameterDescriptor.Range<T>>();
		}
		
		// A null bound leaves that side of the range open.
		IMutableParameterRange<T> rng = new ParameterRangeImpl<T>();
		
		IStringableFactory<T> factory = getFactory();
		if(high != null){
			rng.setHigh(factory.createFromString(high));
		}
		if(low != null){
			rng.setLow(factory.createFromString(low));
		}
		
		
		// If either bound fails to parse, the ParseException propagates before this point, so no
		// range is appended.
		range.add(rng);	
	}
	
	@Override
	public IStringableFactory<T> getFactory(){
		return factory;
	}
	
	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getDisplayName() {
		// Falls back to the internal name when no display name has been set.
		if (displayName == null) {
			return name;
		} else {
			return displayName;
		}
	}

	@Override
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	@Override
	public Class<T> getType() {
		return type;
	}

	@Override
	public void setType(Class<T> type) {
		this.type = type;
	}
	
	@Override
	public T getDefaultValue() {
		return defaultValue;
	}

	@Override
	public void setDefaultValue(T defaultValue) {
		this.defaultValue = defaultValue;
	}
	
	@Override
	public void setDefaultValueString(String value) throws ParseException{
		this.setDefaultValue(this.factory.createFromString(value));
	}
	
	@Override
	public String getDefaultValueString(){
		IStringableFactory<T> factory = getFactory();
		return factory.toString(defaultValue);
	}

	@Override
	public IMutableParameterDescriptor<T> createParameterDescriptor() {
		// Creating the descriptor through the factory gives it the same type.
		IMutableParameterDescriptor<T> descriptor = new ParameterDescriptorImpl<T>(getFactory());
		// The default is set first, which also initialises the descriptor's current value.
		descriptor.setDefaultValue(this.getDefaultValue());
		descriptor.setDisplayName(this.getDisplayName());
		descriptor.setName(this.getName());
		// Passes the same list object, so ranges added here afterwards are also seen by this
		// descriptor. If the list is still null at this point, the descriptor gets null.
		descriptor.setLegalRanges(this.getLegalRanges());
		descriptor.setIsDerived(false);
		descriptor.setIsEnabled(true);
		descriptor.setIsRelatedToError(false);
		descriptor.setIsVisible(true);
		return descriptor;
	}
	
	@Override
	public VHDLGenericType getParameterHDLType() {
		// Only Integer parameters map to numeric VHDL types; all other types map to STRING.
		if(type.equals(Integer.class)){
			List<IParameterDescriptor.Range<T>> ranges = getLegalRanges();
			// Exactly one range is required. A single range with low 0 gives NATURAL and one with
			// low 1 gives POSITIVE. A low of 5, no ranges, or two ranges all give INTEGER.
			if(ranges != null && ranges.size() == 1){
				IParameterDescriptor.Range<T> r = ranges.iterator().next();
				if(Integer.valueOf(0).equals(r.getLow())){
					return IParameterHDLType.VHDLGenericType.NATURAL;
				}
				if(Integer.valueOf(1).equals(r.getLow())){
					return IParameterHDLType.VHDLGenericType.POSITIVE;
				}
			}
			
			// Default for Integer.
			return IParameterHDLType.VHDLGenericType.INTEGER;
			
		} else{
			return IParameterHDLType.VHDLGenericType.STRING;
		}
	}

	@Override
	public void setExistsOnChildHdl(boolean existsOnChildHdl) {
		this.existsOnChildHdl = existsOnChildHdl;
	}

	@Override
	public boolean isExistsOnChildHdl() {
		return existsOnChildHdl;
	}
	
	@Override
	public void setAffectsGeneratedFiles(boolean affectGeneratedHDLFileSet) {
		this.affectsGeneratedHdl = affectGeneratedHDLFileSet;
	}

	@Override
	public boolean isAffectsGeneratedFiles() {
		return affectsGeneratedHdl;
	}
	
	@Override
	public String toString(){
		// Builds a debugging label from the name, the default as text via the factory, and the
		// Java type.
		return "P:" + this.getName() + " (default='" + getDefaultValueString() + "', " + getType().toString() + ")" ;
	}
	
}
