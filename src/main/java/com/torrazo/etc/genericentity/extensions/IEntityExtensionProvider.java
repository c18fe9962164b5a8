package com.torrazo.etc.genericentity.extensions;

import com.torrazo.etc.genericentity.Mutable.IMutableModule;

import java.util.List;

/**
 * Makes the extensions of the modules of an entity. An entity's XML names its providers.
 */
public interface IEntityExtensionProvider {

	/**
	 * Makes the extension of the given type for the module, or returns null when this provider
	 * has none.
	 */
	<T> T createModuleExtension(Class<T> type, IMutableModule parent);

	/**
	 * The extension types this provider makes.
	 */
	List<Class> getAvailableExtensions();
}
