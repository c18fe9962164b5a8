/*
 * Supplies connection element classes by type name; each class is created on the first request and
 * cached in a static map, so later calls with the same type return the same object. Each class
 * starts with no declared parameters. A connection built by newInstance stores its values as
 * strings, and every setValueString also declares that parameter name on the shared class. As a
 * result, the class's descriptors grow to the union of names set on any of its connections.
 * getValue parses the stored string into the requested type.
 */
package com.torrazo.etc.genericentity.localconnpoint;

import com.torrazo.entityinterfaces.IConnection;
import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.IParameterStatics;
import com.torrazo.etc.genericentity.ConnectionImpl;
import com.torrazo.etc.genericentity.ElementClassImpl;
import com.torrazo.etc.genericentity.Mutable.IMutableConnection;
import com.torrazo.etc.version.Version;
import com.torrazo.librarianinterfaces.IVersion;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class LocalConnection
{
    /**
     * Every class created here carries this one version, built from 9 and 0.
     */
    private static IVersion localVersion = Version.createVersion(9, 0);
    /**
     * Cache keyed by connection type; nothing here removes entries, so a type keeps one class for
     * the life of the program.
     */
    private static Map<String, IElementClass<IConnection>> existing = new HashMap<String, IElementClass<IConnection>>();

    public static IElementClass<IConnection> create(String connectionType)
    {
        // A cache miss creates and caches the class; a null type is also usable as a HashMap key.
        IElementClass<IConnection> ec = existing.get(connectionType);
        if (ec == null)
        {
            ec = new LocalConnectionElementClass(connectionType, localVersion);
            existing.put(connectionType, ec);
        }
        return ec;
    }

    private static class LocalConnectionImpl extends ConnectionImpl
    {
        /**
         * Shared class used to declare parameter names and to tell declared-but-unset names from
         * unknown ones.
         */
        private LocalConnectionElementClass ec;
        private Map<String, String> properties = new HashMap<String, String>();

        public LocalConnectionImpl(LocalConnectionElementClass ec)
        {
            this.ec = ec;
        }

        @Override
        public void setValue(String parameterName, Object value)
        {
            // Only string values are accepted, so a typed set always throws.
            throw new UnsupportedOperationException();
        }

        @Override
        public void setValueString(String parameterName, String value)
        {
            // Storing the value and declaring the name go together, so other connections of the
            // same class then return null for this name instead of throwing.
            properties.put(parameterName, value);
            ec.addParameter(parameterName);
        }

        @Override
        public <T> T getValue(String parameterName, Class<T> parameterClass)
        {
            String str = getValueString(parameterName);
            // Checks run in the order Integer, Long, String, Boolean, enum, and because
            // isAssignableFrom is used, a request for Object or Number takes the Integer branch.
            // Example: for Boolean, "0" or "false" gives false, while any other string, including
            // "no", gives true.
            if (parameterClass.isAssignableFrom(Integer.class))
            {
                // A null or non-numeric stored string makes parseInt throw NumberFormatException.
                return parameterClass.cast(Integer.parseInt(str));
            }
            if (parameterClass.isAssignableFrom(Long.class))
            {
                return parameterClass.cast(Long.parseLong(str));
            }
            if (parameterClass.isAssignableFrom(String.class))
            {
                return parameterClass.cast(str);
            }
            if (parameterClass.isAssignableFrom(Boolean.class))
            {
                return parameterClass.cast(!(str.equals("0") || str.equals("false")));
            }
            if (parameterClass.isEnum())
            {
                // The string must match an enum constant name exactly, or valueOf throws
                // IllegalArgumentException.
                return parameterClass.cast(Enum.valueOf(parameterClass.asSubclass(Enum.class), str));
            }
            // Reached when no branch matched, such as a request for Double.
            throw new ClassCastException();
        }

        @Override
        public String getValueString(String parameterName)
        {
            String value = properties.get(parameterName);
            // A null value for a declared name means the name is set elsewhere but not here, and
            // null is returned; a name that no connection of the class has set throws.
            if ((value == null) && !ec.hasParameter(parameterName))
            {
                throw new IllegalArgumentException();
            }
            return value;
        }
    }

    private static class LocalConnectionElementClass extends ElementClassImpl<IConnection> implements IElementClass<IConnection>
    {
        private String connectionType;
        /**
         * TreeMap keeps the descriptors sorted by parameter name, which fixes the order returned
         * by getParameterDescriptors.
         */
        private Map<String, IParameterDescriptor> parameters = new TreeMap<String, IParameterDescriptor>();

        public LocalConnectionElementClass(String connectionType, IVersion version)
        {
            this.connectionType = connectionType;
            setSubtype(IConnection.class);
            setName(connectionType);
            setDescription(connectionType + " Connection");
            setVersion(version);
            setDisplayName(connectionType);
        }

        @Override
        public Collection<IParameterStatics> getParameterStatics()
        {
            // The descriptors double as statics; the read-only view wraps the live values, so it
            // reflects parameters added later.
            return Collections.unmodifiableCollection(getParameterDescriptors());
        }

        public Collection<IParameterDescriptor> getParameterDescriptors()
        {
            // Live values view of the map, in name order.
            return parameters.values();
        }

        @Override
        public IConnection newInstance()
        {
            IMutableConnection c = new LocalConnectionImpl(this);
            c.setElementClass(this);
            // The instance name is "my_" plus the class name; for type clock this gives my_clock.
            c.setName("my_" + this.getName());
            c.setType(connectionType);
            return c;
        }

        public void addParameter(String parameterName)
        {
            // A name already present keeps its first descriptor.
            if (parameters.containsKey(parameterName))
            {
                return;
            }
            IParameterDescriptor p = new LocalParameterDescriptor(parameterName);
            parameters.put(parameterName, p);
        }

        public boolean hasParameter(String parameterName)
        {
            return parameters.containsKey(parameterName);
        }
    }
}
