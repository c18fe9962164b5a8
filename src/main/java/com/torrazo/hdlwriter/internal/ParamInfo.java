/*
 * Describes which of a module's parameters appear as generics on the child HDL, and with what VHDL
 * generic type and width. makeList walks the element class's parameter statics and skips any that
 * lack a presence extension marking it as existing on the child. It builds one ParamInfo for each
 * parameter that remains, and all of them share one ParamHelper. For STD_LOGIC_VECTOR parameters
 * the helper derives the width from the highest legal value in the module's parameter descriptors,
 * matched by name.
 */
package com.torrazo.hdlwriter.internal;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.IParameterStatics;
import com.torrazo.entityinterfaces.parameterext.IParameterHDLPresence;
import com.torrazo.entityinterfaces.parameterext.IParameterHDLType;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Encapsulates logic around dealing with parameters. Parameters must be
 * present on the child HDL (generics) and provide a type so we know what to
 * draw in the HDL.
 */
public class ParamInfo
{
	/**
	 * Shared by all ParamInfos of one makeList call; the descriptor map is built lazily on the
	 * first std_logic_vector parameter and reused after that.
	 */
	private final static class ParamHelper
	{
		private IModule instance;
		private Map<String, IParameterDescriptor<?>> descriptorsByName;

		private ParamHelper(final IModule instance)
		{
			this.instance = instance;
		}

		private int getStdLogicVectorWidth(final IParameterStatics<?> ps)
		{
			/*
			 * Must use the legal ranges of the descriptors to figure out the
			 * *maximum* value that could go into the parameter.
			 */
			if (this.descriptorsByName == null)
			{
				final Collection<? extends IParameterDescriptor<?>> descriptors = this.instance
						.getParameterDescriptors();
				this.descriptorsByName = new HashMap<String, IParameterDescriptor<?>>();
				for (final IParameterDescriptor<?> descriptor : descriptors)
				{
					this.descriptorsByName.put(descriptor.getName(), descriptor);
				}
			}

			final IParameterDescriptor<?> desc = this.descriptorsByName
					.get(ps.getName());
			// Starts below any real width, so a missing descriptor, no ranges, or only non-numeric
			// highs all end in the exception below.
			int bitCount = -1;
			if (desc != null)
			{
				List<? extends IParameterDescriptor.Range<?>> ranges = desc.getLegalRanges();
				if (ranges == null)
				{
					ranges = Collections.emptyList();
				}
				for (final IParameterDescriptor.Range<?> range : ranges)
				{
					final Object high = range.getHigh();
					if (high instanceof BigInteger)
					{
						final BigInteger highInt = (BigInteger) high;
						// A BigInteger is also a Number, so it passes through both branches;
						// Math.max keeps the larger bitLength result when longValue cannot hold
						// the value.
						bitCount = Math.max(bitCount, highInt.bitLength());
					}
					if (high instanceof Number)
					{
						final Number n = (Number) high;
						// Bits needed for the high bound: 255 gives 64 - 56 = 8 and 256 gives 9,
						// while a high of 0 gives 0, which leaves the width invalid.
						bitCount = Math.max(bitCount, (int) (64 - Long.numberOfLeadingZeros(n
								.longValue())));
					}
				}
			}

			if (bitCount < 1)
			{
				throw new EntityWritingError(
						"std_logic_vector parameters must have a width of > 0");
			}
			return bitCount;
		}
	}

	public static List<ParamInfo> makeList(final IModule instance)
	{
		Collection<? extends IParameterStatics<?>> psCol = instance
				.getElementClass().getParameterStatics();
		// A null statics collection and an empty one both lead to an empty result list.
		if ((psCol == null) || psCol.isEmpty())
		{
			psCol = Collections.emptyList();
		}

		final ParamHelper helper = new ParamHelper(instance);
		final List<ParamInfo> rtn = new ArrayList<ParamInfo>();
		// The result keeps the order of the statics collection.
		for (final IParameterStatics<?> ps : psCol)
		{
			boolean existsOnChild;

			/*
			 * "Affects generated files" defaults to true if no presence
			 * extension is specified; without the extension the parameter is
			 * not taken as existing on the child HDL.
			 */
			boolean affectsGeneratedFiles = true;
			existsOnChild = false;
			if (ps.hasExtension(IParameterHDLPresence.class))
			{
				final IParameterHDLPresence presence = ps
						.getExtension(IParameterHDLPresence.class);
				existsOnChild = presence.isExistsOnChildHdl();
				affectsGeneratedFiles = presence.isAffectsGeneratedFiles();
			}
			if (!existsOnChild)
			{
				continue;
			}
			rtn.add(new ParamInfo(ps, helper, affectsGeneratedFiles));
		}
		return rtn;
	}

	/**
	 * For test driving
	 */
	static ParamInfo createForTest(final IParameterStatics<?> ps)
	{
		return new ParamInfo(ps, null, false);
	}

	private final IParameterStatics<?> param;

	private final IParameterHDLType.VHDLGenericType type;
	private final int width;

	private final boolean affectsGeneratedFiles;

	private ParamInfo(final IParameterStatics<?> param,
			final ParamHelper helper, final boolean affectsGeneratedFiles)
	{
		this.param = param;
		this.affectsGeneratedFiles = affectsGeneratedFiles;
		// Without an IParameterHDLType extension the generic is typed STRING; an extension that
		// returns a null type is rejected just below.
		IParameterHDLType.VHDLGenericType type = IParameterHDLType.VHDLGenericType.STRING;
		if (param.hasExtension(IParameterHDLType.class))
		{
			final IParameterHDLType psType = param
					.getExtension(IParameterHDLType.class);
			type = psType.getParameterHDLType();
		}
		this.type = type;
		if (this.type == null)
			throw new NullPointerException("Parameter HDL type is null");
		// Width stays 0 for every type except STD_LOGIC_VECTOR, where it comes from the descriptor
		// ranges and is at least 1.
		int w = 0;
		if (type == IParameterHDLType.VHDLGenericType.STD_LOGIC_VECTOR)
		{
			w = helper.getStdLogicVectorWidth(param);
		}
		this.width = w;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Name and Java type are left out of the hash but checked in equals, so equal objects
		// still hash alike.
		result = (prime * result) + this.type.hashCode();
		result = (prime * result) + this.width;
		result = (prime * result) + (this.affectsGeneratedFiles ? 1 : 0);
		return result;
	}

	@Override
	public boolean equals(final Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (this.getClass() != obj.getClass())
			return false;
		final ParamInfo other = (ParamInfo) obj;
		if (!this.type.equals(other.type))
			return false;
		if (this.width != other.width)
			return false;
		if (this.affectsGeneratedFiles != other.affectsGeneratedFiles)
			return false;
		if (!this.param.getName().equals(other.param.getName()))
			return false;
		if (!this.param.getType().equals(other.param.getType()))
			return false;

		return true;
	}

	@Override
	public String toString()
	{
	    // Example: a STD_LOGIC_VECTOR parameter "count" of width 8 prints as its name, the type's
	    // string form, then "(8)".
	    String s = param.getName() + " " + type.toString();
	    if(type == IParameterHDLType.VHDLGenericType.STD_LOGIC_VECTOR)
	    {
	        s += "(" + Integer.toString(width) + ")";
	    }
	    return s;
	}
	
	public String getName()
	{
		return this.param.getName();
	}

	public IParameterHDLType.VHDLGenericType getType()
	{
		return this.type;
	}

	public int getWidth()
	{
		return this.width;
	}

	public Class<?> getJavaType()
	{
		return this.param.getType();
	}

	/**
	 * Whether or not this parameter is known to affect the HDL generated for
	 * its children.
	 */
	public boolean isAffectsGeneratedFiles()
	{
		return this.affectsGeneratedFiles;
	}

	public Object getDefaultValue()
	{
		return this.param.getDefaultValue();
	}

	public String getDefaultValueString()
	{
		return this.param.getDefaultValueString();
	}
}
