package com.torrazo.etc.genericentity;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the extensions of an object, each under the type it is looked up by.
 */
public class ExtensibleImpl {

	private Map<Class<?>, Object> extensions = new HashMap<Class<?>, Object>();

	public void addExtension(Class<?> type, Object extension) {
		extensions.put(type, extension);
	}

	public boolean hasExtension(Class type) {
		return extensions.containsKey(type);
	}

	/**
	 * Returns null when no extension of that type was added.
	 */
	public <T> T getExtension(Class<T> type) {
		return type.cast(extensions.get(type));
	}
}
