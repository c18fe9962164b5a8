/*
 * Caches one element class for each connection point type and start flag. create builds it on the
 * first request and returns that same object afterwards, since the constructor is private.
 * addParameter collects parameter names into a map sorted by name, and getParameterDescriptors
 * serves descriptors from that map. newInstance makes points bound to this class.
 */
package com.torrazo.etc.genericentity.localconnpoint;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IMutableConnectionPoint;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.etc.genericentity.ElementClassImpl;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hands out one shared element class per connection point type and start flag. Its parameters are
 * the names set on any of its points.
 */
public class LocalConnectionPointEC extends ElementClassImpl<IMutableConnectionPoint>
{
    /**
     * Entries are never removed, like those of LocalConnection.
     */
    private static Map<String, LocalConnectionPointEC> existing = new HashMap<String, LocalConnectionPointEC>();

    /**
     * Set once by the constructor; it is also part of the cache key.
     */
    final boolean start;

    private Map<String, IParameterDescriptor> parameters = new TreeMap<String, IParameterDescriptor>();

    public static LocalConnectionPointEC create(String connectionPointType, boolean start)
    {
        // Type "dff" with start false gives key "dff:end", so the start and end of one type get
        // separate classes.
        String key = connectionPointType + (start ? ":start" : ":end");
        LocalConnectionPointEC ec = existing.get(key);
        if (ec == null)
        {
            ec = new LocalConnectionPointEC(connectionPointType, start);
            existing.put(key, ec);
        }
        return ec;
    }

    private LocalConnectionPointEC(String connectionPointType, boolean start)
    {
        this.start = start;
        setSubtype(IConnectionPoint.class);
        setName(connectionPointType);
        setDisplayName(connectionPointType);
    }

    public Collection<IParameterDescriptor> getParameterDescriptors()
    {
        // The values view follows the map, so names added later show in it, in name order.
        return parameters.values();
    }

    @Override
    public IMutableConnectionPoint newInstance()
    {
        return new LocalConnectionPoint(this);
    }

    void addParameter(String parameterName)
    {
        // Adding a name twice keeps its first descriptor.
        if (!parameters.containsKey(parameterName))
        {
            parameters.put(parameterName, new LocalParameterDescriptor(parameterName));
        }
    }

    boolean hasParameter(String parameterName)
    {
        return parameters.containsKey(parameterName);
    }
}
