/*
 * Lets LookupTable parameters be stored as text: parsing goes to LookupTable.createFromString,
 * printing goes to the table's own toString, and getType reports the handled class.
 */
package com.torrazo.dspbuilder.blockgen.parameters;

import com.torrazo.etc.genericentity.parameters.factory.IStringableFactory;

public class LookupTableFactory implements IStringableFactory<LookupTable>
{
	public LookupTable createFromString(String parameterString)
	{
		return LookupTable.createFromString(parameterString);
	}

	public Class<LookupTable> getType()
	{
		return LookupTable.class;
	}

	public String toString(LookupTable obj)
	{
		return obj.toString();
	}

}
