/*
 * Keeps the descriptive data of an element class in plain fields and holds its parameter statics
 * in an ordered list. Extensions come from the ExtensibleImpl map. Subclasses implement
 * newInstance, and GenericBlockFactory's subclass walks getParameterStatics to give each new
 * module one descriptor per static.
 */
package com.torrazo.etc.genericentity;

import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.IParameterStatics;
import com.torrazo.etc.genericentity.Mutable.IMutableParameterStatics;
import com.torrazo.librarianinterfaces.IVersion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Names, version and parameter statics of an element class. Subclasses make the instances.
 * 
 * @param <T>
 *            Type of the instances.
 */
public abstract class ElementClassImpl<T> extends ExtensibleImpl implements IElementClass<T> {

	private String name;

	private String displayName;

	private String description;

	/**
	 * Not part of IElementClass, so callers that see only the interface cannot read it.
	 */
	private IVersion version;

	/**
	 * GenericBlockFactory sets this to IModule.class for the entities it loads.
	 */
	private Class<?> subtype;

	private List<IParameterStatics> parameterStatics = new ArrayList<IParameterStatics>();

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public IVersion getVersion() {
		return version;
	}

	public void setVersion(IVersion version) {
		this.version = version;
	}

	/**
	 * The interface that the instances implement.
	 */
	public Class<?> getSubtype() {
		return subtype;
	}

	public void setSubtype(Class<?> subtype) {
		this.subtype = subtype;
	}

	@Override
	public Collection<IParameterStatics> getParameterStatics() {
		// A read-only view, not a copy: callers cannot add through it, but statics added later
		// still show up in it.
		return Collections.unmodifiableList(parameterStatics);
	}

	/**
	 * Statics are kept in the order they are added.
	 */
	public void addParameterStatic(IMutableParameterStatics<?> statics) {
		// Takes only mutable statics so that subclasses can cast each entry back to
		// IMutableParameterStatics, as GenericBlockFactory does to call createParameterDescriptor.
		parameterStatics.add(statics);
	}
}
