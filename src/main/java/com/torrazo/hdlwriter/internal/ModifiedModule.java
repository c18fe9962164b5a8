/*
 * Wraps an IModule in a java.lang.reflect.Proxy that forwards calls to the real module, except for
 * a few methods picked by name and by the requested Change set. With NO_1BIT_VECTOR, connection
 * points are wrapped again so that ports of width 1 typed STD_LOGIC_VECTOR report STD_LOGIC. With
 * NO_PARAMS, parameter descriptors, parameter statics and the IModuleClassSuperset extension are
 * hidden. getElementClass is always answered with another proxy whose handler reads the same
 * change set, and every intercepted call builds fresh proxies instead of caching them.
 */
package com.torrazo.hdlwriter.internal;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.entityinterfaces.moduleclassext.IModuleClassSuperset;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class ModifiedModule implements InvocationHandler
{
	/**
	 * Each constant turns on one independent rewrite; with an empty set the proxy differs from the
	 * raw module only by its element-class wrapper, which then forwards everything.
	 */
	public static enum Change
	{
		NO_1BIT_VECTOR, NO_PARAMS
	}

	public static IModule create(final IModule rawModule, final Set<Change> change)
	{
		final ClassLoader cl = rawModule.getClass().getClassLoader();
		final ModifiedModule modifiedModule = new ModifiedModule(rawModule, change);
		// The proxy implements only IModule, so callers cannot cast it to the raw module's
		// concrete class; the class loader is the raw module's.
		return (IModule) Proxy.newProxyInstance(cl, new Class<?>[]
		{ IModule.class }, modifiedModule);
	}

	private final IModule rawModule;
	private final Set<Change> change;

	public ModifiedModule(final IModule rawModule, final Set<Change> change)
	{
		this.rawModule = rawModule;
		this.change = change;
	}

	public Object invoke(final Object proxy, final Method method, final Object[] args)
			throws Throwable
	{
		// Matching is by method name only, so every overload sharing one of these names is
		// intercepted whatever its arguments.
		if (method.getName().equals("getElementClass"))
		{
			return this.getElementClass();
		} else if (method.getName().equals("getConnectionPoints")
				&& this.change.contains(Change.NO_1BIT_VECTOR))
		{
			return this.getConnectionPoints();
		} else if (method.getName().equals("getParameterDescriptors")
				&& this.change.contains(Change.NO_PARAMS))
		{
			return Collections.emptyList();
		} else
		{
			return method.invoke(this.rawModule, args);
		}
	}

	private IElementClass<IModule> getElementClass()
	{
		final IElementClass<IModule> rawEc = this.rawModule.getElementClass();
		final ClassLoader cl = this.getClass().getClassLoader();
		final ElementClassHandler ech = new ElementClassHandler(rawEc);
		return (IElementClass<IModule>) Proxy.newProxyInstance(cl,
				new Class<?>[]
				{ IElementClass.class }, ech);
	}

	/**
	 * Builds one IConnectionPoint proxy per raw connection point in the raw order and returns them
	 * in a list callers cannot modify.
	 */
	private List<IConnectionPoint> getConnectionPoints()
	{
		final Collection<? extends IConnectionPoint> rawCps = this.rawModule
				.getConnectionPoints();
		final List<IConnectionPoint> newCps = new ArrayList<IConnectionPoint>(
				rawCps.size());
		final ClassLoader cl = this.getClass().getClassLoader();
		for (final IConnectionPoint rawCp : rawCps)
		{
			final ConnPointHandler pch = new ConnPointHandler(rawCp);
			final IConnectionPoint proxyCp = (IConnectionPoint) Proxy
					.newProxyInstance(cl, new Class<?>[]
					{ IConnectionPoint.class }, pch);
			newCps.add(proxyCp);
		}
		return Collections.unmodifiableList(newCps);
	}

    /**
     * Dislike one-bit buses.
     */
    public class ConnPointHandler implements InvocationHandler
    {
        private final IConnectionPoint rawCp;

        public ConnPointHandler(final IConnectionPoint rawCp)
        {
            this.rawCp = rawCp;
        }

        public Object invoke(final Object proxy, final Method method, final Object[] args)
                throws Throwable
        {
            if (method.getName().equals("getPorts"))
            {
                return this.getPorts();
            } else
            {
                return method.invoke(this.rawCp, args);
            }
        }

        public Collection<IPort> getPorts()
        {
            final Collection<? extends IPort> rawPorts = this.rawCp.getPorts();
            final List<IPort> newPorts = new ArrayList<IPort>(rawPorts.size());
            final ClassLoader cl = this.getClass().getClassLoader();
            for (final IPort rawPort : rawPorts)
            {
                // Only ports that are both one bit wide and typed STD_LOGIC_VECTOR are wrapped; a
                // width-1 STD_LOGIC port or a width-8 vector passes through unchanged.
                if ((rawPort.getWidth() == 1)
                        && (rawPort.getVhdlType() == IPort.VhdlType.STD_LOGIC_VECTOR))
                {
                    final PortHandler ph = new PortHandler(rawPort);
                    newPorts.add((IPort) Proxy.newProxyInstance(cl, new Class<?>[]
                    { IPort.class }, ph));
                } else
                {
                    newPorts.add(rawPort);
                }
            }
            return Collections.unmodifiableList(newPorts);
        }
    }

    /**
     * Dislike one-bit buses.
     */
    public class PortHandler implements InvocationHandler
    {
        private final IPort rawPort;

        public PortHandler(final IPort rawPort)
        {
            this.rawPort = rawPort;
        }

        public Object invoke(final Object proxy, final Method method, final Object[] args)
                throws Throwable
        {
            // Only the reported VHDL type changes; width and every other property still come from
            // the raw port, so a rewritten port still reports width 1.
            if (method.getName().equals("getVhdlType"))
            {
                return IPort.VhdlType.STD_LOGIC;
            } else
            {
                return method.invoke(this.rawPort, args);
            }
        }
    }

	public class ElementClassHandler implements InvocationHandler
	{
		private final IElementClass<IModule> rawEc;

		public ElementClassHandler(final IElementClass<IModule> rawEc)
		{
			this.rawEc = rawEc;
		}

		public Object invoke(final Object proxy, final Method method,
				final Object[] args) throws Throwable
		{
			final String mn = method.getName();
			// hasExtension and getExtension are overridden only when asked about
			// IModuleClassSuperset itself, compared by Class identity; questions about any other
			// extension still reach the raw element class.
			if (mn.equals("getParameterStatics")
					&& ModifiedModule.this.change.contains(Change.NO_PARAMS))
			{
				return Collections.emptyList();
			} else if (mn.equals("hasExtension")
					&& ModifiedModule.this.change.contains(Change.NO_PARAMS)
					&& (args[0] == IModuleClassSuperset.class))
			{
				return false;
			} else if (mn.equals("getExtension")
					&& ModifiedModule.this.change.contains(Change.NO_PARAMS)
					&& (args[0] == IModuleClassSuperset.class))
			{
				return null;
			} else
			{
				return method.invoke(this.rawEc, args);
			}
		}
	}
}
