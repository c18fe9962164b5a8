package com.torrazo.entityinterfaces.parameterext;

/**
 * Parameter extension for the type of the VHDL generic that a parameter becomes.
 */
public interface IParameterHDLType
{
	/**
	 * The VHDL types of generics.
	 */
	enum VHDLGenericType
	{
		STRING, INTEGER, NATURAL, POSITIVE, BOOLEAN, STD_LOGIC, STD_LOGIC_VECTOR;

		/**
		 * True when values of this type are written in double quotes.
		 */
		public boolean isQuotedType()
		{
			return this == STRING;
		}
	}

	VHDLGenericType getParameterHDLType();
}
