/*
 * Holds one module's element class, name, connection points and parameters, with the parameter
 * list kept by ParameterizedImpl. Extensions are not stored on the module. Each query goes through
 * the provider list that the constructor receives, which GenericBlockFactory passes straight from
 * its element class.
 */
package com.torrazo.etc.genericentity;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.etc.genericentity.Mutable.IMutableModule;
import com.torrazo.etc.genericentity.extensions.IEntityExtensionProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A module made by an element class. It is named after its class until renamed, and its
 * extensions come from the class's extension providers.
 */
public class ModuleImpl extends ParameterizedImpl implements IMutableModule {

	private IElementClass<IModule> elementClass;

	private String name;

	private List<IConnectionPoint> connectionPoints = new ArrayList<IConnectionPoint>();

	/**
	 * The same list object the caller passed in, so providers added to it later also serve this
	 * module.
	 */
	private List<IEntityExtensionProvider> providers;

	public ModuleImpl(IElementClass<IModule> elementClass, List<IEntityExtensionProvider> providers) {
		this.elementClass = elementClass;
		// Until setName is called, every module from one class has that class's name, so names are
		// unique only if callers rename.
		this.name = elementClass.getName();
		this.providers = providers;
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
	public IElementClass<IModule> getElementClass() {
		return elementClass;
	}

	@Override
	public List<IConnectionPoint> getConnectionPoints() {
		// A read-only view, so points can be added only through addConnectionPoint, which keeps
		// insertion order.
		return Collections.unmodifiableList(connectionPoints);
	}

	@Override
	public void addConnectionPoint(IConnectionPoint connectionPoint) {
		connectionPoints.add(connectionPoint);
	}

	@Override
	public Collection<? extends IParameterDescriptor<?>> getParameterDescriptors() {
		return Collections.unmodifiableList(getParameters());
	}

	@Override
	public boolean hasExtension(Class extensionType) {
		// Only asks each provider which types it advertises. No extension is built, so this can be
		// true even when getExtension would get null from every provider.
		for (IEntityExtensionProvider provider : providers) {
			if (provider.getAvailableExtensions().contains(extensionType)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The first provider that makes the type wins; null when none does.
	 */
	@Override
	public <T> T getExtension(Class<T> extensionType) {
		for (IEntityExtensionProvider provider : providers) {
			// Passing this lets the provider build the extension for this module. With providers
			// [A, B] that both build the type, A's result is returned and B is never asked.
			T extension = provider.createModuleExtension(extensionType, this);
			if (extension != null) {
				return extension;
			}
		}
		return null;
	}
}
