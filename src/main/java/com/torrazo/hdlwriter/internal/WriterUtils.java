package com.torrazo.hdlwriter.internal;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IPort;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Utility functions shared by the HDL writers.
 */
class WriterUtils
{
    /**
     * Get the value of a parameter (normally on an IModule).
     * 
     * @param <T> The type of the result. The type can be varied so this works with parameters of different type.
     * @param module The module with the parameter (ignored if a default value is requested).
     * @param param The parameter on the module (or the default value).
     * @param clazz The class which should be returned, which is usually the class of T.
     * @param defaultValue true to retrieve the default value for this parameter rather than the parameter on the module.
     * 
     * @return The value of the parameter if it can be converted to the given type.
     */
    protected static <T> T getModuleValue(IModule module, ParamInfo param, Class<T> clazz,
            boolean defaultValue)
    {
        // A module value is fetched in the parameter's own Java type. Conversion to clazz happens
        // afterwards.
        Class<?> origType = param.getJavaType();
        Object val;
        if (!defaultValue)
        {
            val = module.getValue(param.getName(), origType);
        } else {
            val = param.getDefaultValue();
        }
        // A null value is returned as is, without conversion.
        if (val == null)
            return null;
        Class<?> gotClazz = val.getClass();
        // Only Integer, Long and BigInteger convert to Boolean, and only Integer, Long and Boolean
        // convert to BigInteger. Any other mismatch fails the isInstance check below.
        if (gotClazz != clazz)
        {
            // Convert between the Java types used for HDL values.
            if (clazz == Boolean.class)
            {
                // Convert to boolean: any non-zero value is true
                if (gotClazz == Integer.class)
                {
                    val = ((Integer) val).intValue() != 0;
                } else if (gotClazz == Long.class)
                {
                    val = ((Long) val).longValue() != 0L;
                } else if (gotClazz == BigInteger.class)
                {
                    val = !BigInteger.ZERO.equals(val);
                }
            } else if (clazz == BigInteger.class)
            {
                if (gotClazz == Integer.class)
                {
                    val = BigInteger.valueOf((Integer) val);
                } else if (gotClazz == Long.class)
                {
                    val = BigInteger.valueOf((Long) val);
                } else if (gotClazz == Boolean.class)
                {
                    // true becomes 1 and false becomes 0. Going the other way, any non-zero number
                    // becomes true.
                    val = Boolean.TRUE.equals(val) ? BigInteger.ONE : BigInteger.ZERO;
                }
            }
        }
        if (!clazz.isInstance(val))
        {
            throw new EntityWritingError("Unsupported Java type for parameter " + param.getName());
        }
        return clazz.cast(val);
    }

    /**
     * The maximum length of any port name.
     * This is used as part of formatting to align names.
     * 
     * @param entity The entity to check.
     * @return The maximum length of any port name in the entity.
     */
    protected static int maxPortNameLength(IModule entity)
    {
        // Starting at 1 keeps the result at least 1, even with no ports or only empty names.
        int maxPortLength = 1;
        for (IPort port : getUniquePorts(entity))
        {
            int width = port.getName().length();
            if (maxPortLength < width)
            {
                maxPortLength = width;
            }
        }
        return maxPortLength;
    }

    protected static Collection<IConnectionPoint> getConnectionPointsWithPorts(IModule entity)
    {
        // Collect the connection points that have at least one port.
        Collection<IConnectionPoint> connectionPoints = WriterUtils.nonNull(entity.getConnectionPoints());
        Collection<IConnectionPoint> result = new ArrayList<IConnectionPoint>(connectionPoints.size());

        for (IConnectionPoint connectionPoint : connectionPoints)
        {
            // Connection points whose port list is null or empty are dropped.
            if (!nonNull(connectionPoint.getPorts()).isEmpty())
            {
                result.add(connectionPoint);
            }
        }
        return result;
    }

    /**
     * Get the unique ports for a module.
     * A port may be within several connection points; this avoids writing out duplicates.
     * 
     * The ports come out in alphabetical order.
     * 
     * @param entity Module to find ports in.
     * @return Collection of unique ports (no two ports have the same name).
     */
    protected static Collection<IPort> getUniquePorts(IModule entity)
    {
        // A TreeMap gives alphabetical order by name. The first port seen for a name wins.
        Map<String, IPort> result = new TreeMap<String, IPort>();
        for (IConnectionPoint conPoint : nonNull(entity.getConnectionPoints()))
        {
            for (final IPort onePort : nonNull(conPoint.getPorts()))
            {
                final String name = onePort.getName();
                if (result.containsKey(name))
                {
                    // We've seen this port before so we shouldn't add it.
                    continue;
                }
                result.put(name, onePort);
            }
        }
        return result.values();
    }

    /**
     * Find the longest string in a column of a table of data.
     * This does not include null strings.
     * 
     * @param array 2-dimensional array of data.
     * @param col The column of interest.
     * @return The length of the longest string in the column.
     */
    protected static int maxStringLength(List<String[]> array, int col)
    {
        // This returns 0 for an empty table or an all-null column.
        int result = 0;
        for (String[] r : array)
        {
            String val = r[col];
            if (val != null)
            {
                result = Math.max(result, val.length());
            }
        }
        return result;
    }

    protected void removeTrailingSpaces(StringBuffer sb)
    {
        int i = sb.length();
        // isSpaceChar matches Unicode space separators only. A tab or newline stops the trimming.
        while (i > 0 && Character.isSpaceChar(sb.charAt(i - 1)))
        {
            i--;
        }
        sb.setLength(i);
    }

    protected static <T> Collection<T> nonNull(Collection<T> coll)
    {
        if (coll != null)
        {
            return coll;
        }
        // The empty list returned here cannot be modified, so callers may only read it.
        return Collections.emptyList();
    }

}
