package com.torrazo.dspbuilder.blockgen.parameters;

import java.util.ArrayList;
import java.util.List;

/**
 * A table of integers, written as a comma-separated list such as "0,1,4,9".
 */
public class LookupTable implements Comparable<LookupTable>
{
	private final List<Integer> values;

	private LookupTable(List<Integer> values)
	{
		this.values = values;
	}

	/**
	 * Blanks around the numbers are dropped. Text that is not a list of integers throws
	 * NumberFormatException.
	 */
	public static LookupTable createFromString(String text)
	{
		List<Integer> values = new ArrayList<Integer>();
		for (String value : text.split(",", -1))
		{
			values.add(Integer.valueOf(value.trim()));
		}
		return new LookupTable(values);
	}

	@Override
	public String toString()
	{
		StringBuilder text = new StringBuilder();
		for (Integer value : values)
		{
			text.append(',').append(value);
		}
		// Never empty: every case block and table holds at least one value.
		return text.substring(1);
	}

	@Override
	public boolean equals(Object obj)
	{
		return (obj instanceof LookupTable) && values.equals(((LookupTable) obj).values);
	}

	@Override
	public int hashCode()
	{
		return values.hashCode();
	}

	/**
	 * Tables are ordered by their string forms.
	 */
	public int compareTo(LookupTable other)
	{
		return toString().compareTo(other.toString());
	}
}
