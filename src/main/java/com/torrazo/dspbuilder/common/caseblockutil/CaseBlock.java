package com.torrazo.dspbuilder.common.caseblockutil;

import com.torrazo.dspbuilder.blockgen.parameters.LookupTable;

import java.util.ArrayList;
import java.util.List;

/**
 * The cases of a case block, each a list of integers. It is written with the cases separated by
 * ';' and the integers of a case by ',', such as "0,1;2;3,4".
 */
public class CaseBlock implements Comparable<CaseBlock>
{
	private final List<LookupTable> cases;

	private CaseBlock(List<LookupTable> cases)
	{
		this.cases = cases;
	}

	/**
	 * Blanks around the numbers are dropped. An empty case, or text that is not an integer, throws
	 * NumberFormatException.
	 */
	public static CaseBlock createFromString(String text)
	{
		List<LookupTable> cases = new ArrayList<LookupTable>();
		for (String values : text.split(";", -1))
		{
			cases.add(LookupTable.createFromString(values));
		}
		return new CaseBlock(cases);
	}

	@Override
	public String toString()
	{
		StringBuilder text = new StringBuilder();
		for (LookupTable values : cases)
		{
			text.append(';').append(values);
		}
		// Never empty: every case block and table holds at least one value.
		return text.substring(1);
	}

	@Override
	public boolean equals(Object obj)
	{
		return (obj instanceof CaseBlock) && cases.equals(((CaseBlock) obj).cases);
	}

	@Override
	public int hashCode()
	{
		return cases.hashCode();
	}

	/**
	 * Case blocks are ordered by their string forms.
	 */
	public int compareTo(CaseBlock other)
	{
		return toString().compareTo(other.toString());
	}
}
