/*
 * A mutable connection point tied to a LocalConnectionPointEC, which supplies its type name, start
 * flag and parameter descriptors. Values are kept per point as strings, seeded with each
 * descriptor's default at construction. setValueString also declares the name on the element
 * class, so other points of that class recognise it. Points keep their ports in order, and keep
 * associated connection points grouped by type, with the latest "clock" point also held
 * separately. Several queries return fixed answers: isFannable false, and isConnectable and
 * validate true, while change listeners are not stored.
 */
package com.torrazo.etc.genericentity.localconnpoint;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IMutableConnectionPoint;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.entityinterfaces.connectionpointext.IConnectionPointAssociations;
import com.torrazo.entityinterfaces.message.IMessageLogger;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class LocalConnectionPoint implements IMutableConnectionPoint, IConnectionPointAssociations
{
    /**
     * Supplies the type name, the start flag and the descriptor set, and may be shared by many
     * points.
     */
    private LocalConnectionPointEC ec;
    private IModule module;
    private String name;

    /**
     * Per-point values; a descriptor added to the class after this point was built has no entry
     * here, so it reads as null.
     */
    private Map<String, String> properties = new HashMap<String, String>();

    /**
     * Vector keeps insertion order and allows duplicates; getPorts returns this same collection.
     */
    private Collection<IPort> ports = new Vector<IPort>();

    private IConnectionPoint assocClockReset;
    /**
     * Associated points grouped by the value of their getType.
     */
    private Map<String, Collection<IConnectionPoint>> assocCps = new HashMap<String, Collection<IConnectionPoint>>();

    /**
     * Package-private constructor; seeding from the class defaults means a new point reads the
     * defaults until a value is set.
     */
    LocalConnectionPoint(LocalConnectionPointEC ec)
    {
        this.ec = ec;
        Collection<IParameterDescriptor> parameterDescriptors = ec.getParameterDescriptors();
        if (parameterDescriptors != null)
            for (IParameterDescriptor d : parameterDescriptors)
                properties.put(d.getName(), d.getDefaultValueString());
        // Module and name stay null until setModule and setName are called.
        module = null;
        name = null;

    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public IModule getModule()
    {
        return module;
    }

    public void setModule(IModule module)
    {
        this.module = module;
    }

    public void addPort(IPort port)
    {
        ports.add(port);
    }

    public void removePort(IPort port)
    {
        ports.remove(port);
    }

    public Collection<IPort> getPorts()
    {
        return ports;
    }

    public String getType()
    {
        return ec.getName();
    }

    public boolean isStart()
    {
        // The start flag lives on the element class, so all points of one class agree on it.
        return ec.start;
    }

    public boolean isFannable()
    {
        return false;
    }

    public void addAssociatedConnectionPoint(IConnectionPoint cp)
    {
        if (cp == null)
            return;
        String type = cp.getType();
        // A point whose type is "clock" replaces the previous clock association and is also filed
        // under "clock" in the per-type map.
        if (type.equals("clock"))
        {
            assocClockReset = cp;
        }
        Collection<IConnectionPoint> list = assocCps.get(type);
        if (list == null)
        {
            list = new ArrayList<IConnectionPoint>();
            assocCps.put(type, list);
        }
        // Adding the same point twice stores it twice, and each removal takes out one copy.
        list.add(cp);
    }

    public void removeAssociatedConnectionPoint(IConnectionPoint cp)
    {
        if (cp == null)
            return;
        // Identity comparison: only the exact stored object clears the clock association.
        if (assocClockReset == cp)
        {
            assocClockReset = null;
        }
        String type = cp.getType();
        Collection<IConnectionPoint> list = assocCps.get(type);
        if (list != null)
        {
            list.remove(cp);
            // Empty lists are dropped, so a type with no associations yields null rather than an
            // empty collection.
            if (list.isEmpty())
                assocCps.remove(type);
        }
    }

    public Collection<IConnectionPoint> getAssociatedConnectionPoint(String type)
    {
        // Returns the stored list itself, or null when no point of that type is associated.
        return assocCps.get(type);
    }

    @Deprecated
    public IConnectionPoint getAssociatedClockReset()
    {
        return assocClockReset;
    }

    public boolean isConnectable(IConnectionPoint otherConnectionPoint)
    {
        return true;
    }

    public IElementClass getElementClass()
    {
        return ec;
    }

    public Collection<IParameterDescriptor> getParameterDescriptors()
    {
        return ec.getParameterDescriptors();
    }

    public void setValue(String parameterName, Object value)
    {
    }

    public void setValueString(String parameterName, String value)
    {
        properties.put(parameterName, value);
        // Declaring the name makes getValueString on other points of this class return null for it
        // instead of throwing.
        ec.addParameter(parameterName);
    }

    public <T> T getValue(String parameterName, Class<T> parameterClass)
    {
        String str = getValueString(parameterName);
        // Conversion order is Integer, Long, String, Boolean, enum; Boolean is false only for "0"
        // or "false". Example: Long with "100" gives 100L.
        if (parameterClass.isAssignableFrom(Integer.class))
            return parameterClass.cast(Integer.parseInt(str));
        if (parameterClass.isAssignableFrom(Long.class))
            return parameterClass.cast(Long.parseLong(str));
        if (parameterClass.isAssignableFrom(String.class))
            return parameterClass.cast(str);
        if (parameterClass.isAssignableFrom(Boolean.class))
            return parameterClass.cast(!(str.equals("0") || str.equals("false")));
        if (parameterClass.isEnum())
            return parameterClass.cast(Enum.valueOf(parameterClass.asSubclass(Enum.class), str));
        throw new ClassCastException();
    }

    public String getValueString(String parameterName)
    {
        String value = properties.get(parameterName);
        // A null value for a name the class knows is returned as null, while an unknown name
        // throws IllegalArgumentException.
        if ((value == null) && !ec.hasParameter(parameterName))
            throw new IllegalArgumentException();
        return value;
    }

    public boolean validate(IMessageLogger logger)
    {
        return true;
    }

    public void addChangeListener(PropertyChangeListener listener)
    {
    }

    public void removeChangeListener(PropertyChangeListener l)
    {
    }

    @SuppressWarnings("unchecked")
    public boolean hasExtension(Class classObject)
    {
        // Extensions are the types this object itself is, so IConnectionPointAssociations is
        // reachable through getExtension.
        return classObject.isInstance(this);
    }

    @SuppressWarnings("unchecked")
    public <T> T getExtension(Class<T> classObject)
    {
        // Returns this object cast to the class, or null when it is not an instance.
        if (classObject.isInstance(this))
            return classObject.cast(this);
        return null;
    }

    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        // A null name is appended as the text "null".
        sb.append(name);

        if (!ports.isEmpty())
        {
            sb.append("(");
            for (IPort p : ports)
            {
                sb.append(p.toString());
                sb.append(",");
            }
            // Drops the trailing comma after the last port. Example: a point named cp with ports p
            // and q gives cp(p,q), using each port's toString.
            sb.setLength(sb.length() - 1);
            sb.append(")");
        }

        return sb.toString();

    }

}
