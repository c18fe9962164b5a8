package com.torrazo.etc.version;

import com.torrazo.librarianinterfaces.IVersion;

/**
 * A version made of its numbers alone.
 */
public class Version implements IVersion
{
	private final int[] numbers;

	private Version(int[] numbers)
	{
		this.numbers = numbers;
	}

	/**
	 * createVersion(9, 0) gives version 9.0.
	 */
	public static IVersion createVersion(int... numbers)
	{
		return new Version(numbers.clone());
	}

	public int[] getNumbers()
	{
		return numbers;
	}
}
