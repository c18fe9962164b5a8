package com.torrazo.etc.util;

import java.io.FileNotFoundException;
import java.net.URL;

/**
 * Finds resources by dotted name.
 */
public class ResourceLoader
{
	private ResourceLoader()
	{
	}

	/**
	 * The dotted name becomes a resource path plus the extension, so "a.b.c" and ".xml" give
	 * "a/b/c.xml". A null loader means this class's own. A missing resource throws an exception
	 * that names it.
	 */
	public static URL getResourceURL(String name, String extension, ClassLoader loader) throws FileNotFoundException
	{
		if (loader == null)
		{
			loader = ResourceLoader.class.getClassLoader();
		}
		String path = name.replace('.', '/') + extension;
		URL url = loader.getResource(path);
		if (url == null)
		{
			throw new FileNotFoundException("Resource not found: " + name + " (" + path + ")");
		}
		return url;
	}
}
