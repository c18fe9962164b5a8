package com.torrazo.librarianinterfaces;

/**
 * A version of an entity or a tool, read as its version numbers.
 */
public interface IVersion
{
	/**
	 * The version numbers, most significant first, so 9.0 gives {9, 0}.
	 */
	int[] getNumbers();
}
