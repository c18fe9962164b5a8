package com.torrazo.dspbuilder.common.caseblockutil;

import com.torrazo.dspbuilder.blockgen.parameters.LookupTable;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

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
		return cases.stream().map(String::valueOf).collect(Collectors.joining(";"));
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
