package com.torrazo.etc.genericentity.connectionkit;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IMutableConnectionPoint;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.etc.genericentity.ParameterizedImpl;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Clock/reset connection point, of type "clock". Its parameters are the descriptors that its
 * element class adds, and its values are read and written through them.
 */
public class ClockAndResetConnectionPoint extends ParameterizedImpl implements IMutableConnectionPoint
{
    private final boolean isStart;
    private IElementClass<IMutableConnectionPoint> elementClass;
    private IModule module;
    private String name;
    private Collection<IPort> ports = new ArrayList<IPort>();

    ClockAndResetConnectionPoint(boolean isStart)
    {
        this.isStart = isStart;
    }

    void setElementClass(IElementClass<IMutableConnectionPoint> elementClass)
    {
        this.elementClass = elementClass;
    }

    public IElementClass getElementClass()
    {
        return elementClass;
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

    public Collection<IPort> getPorts()
    {
        return ports;
    }

    public String getType()
    {
        return "clock";
    }

    public boolean isStart()
    {
        return isStart;
    }

    /**
     * As for local connection points: never fannable, and connectable to any other point.
     */
    public boolean isFannable()
    {
        return false;
    }

    public boolean isConnectable(IConnectionPoint other)
    {
        return true;
    }

    /**
     * A clock/reset point is its own.
     */
    @Deprecated
    public IConnectionPoint getAssociatedClockReset()
    {
        return this;
    }

    @SuppressWarnings("unchecked")
    public Collection<IParameterDescriptor> getParameterDescriptors()
    {
        return (Collection) getParameters();
    }

    /**
     * Valid when every parameter holds a legal value.
     */
    public boolean validate(IMessageLogger logger)
    {
        for (IParameterDescriptor descriptor : getParameterDescriptors())
        {
            if (!descriptor.isCurrentlyValid())
                return false;
        }
        return true;
    }

    public void addChangeListener(PropertyChangeListener listener)
    {
    }

    public void removeChangeListener(PropertyChangeListener listener)
    {
    }

    /**
     * Only interfaces this object itself implements count as extensions.
     */
    public boolean hasExtension(Class classObject)
    {
        return classObject.isInstance(this);
    }

    public <T> T getExtension(Class<T> classObject)
    {
        return classObject.isInstance(this) ? classObject.cast(this) : null;
    }
}
