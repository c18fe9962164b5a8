/*
 * Loads an element class for a module from an XML resource and prints the class's name, display
 * name, description and parameter statics. It then creates one module instance and prints that
 * module's parameters, showing both the default and the current value, followed by its connection
 * points and their ports. createExampleElementClass passes the resource name with a ".xml"
 * extension to ResourceLoader and hands the resulting URL to GenericBlockFactory. main chains this
 * lookup to the two printInfo overloads.
 */
package com.torrazo.etc.genericentity.example;

import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.IParameterStatics;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.etc.genericentity.GenericBlockFactory;
import com.torrazo.etc.util.ResourceLoader;

import java.net.URL;
import java.util.Collection;

public class ExampleEntityFactory 
{
	/**
	 * Resource name without an extension; the ".xml" extension is supplied when it is looked up.
	 */
	public final static String EXAMPLE_XML = "com.torrazo.etc.genericentity.example.example";

	public static IElementClass<IModule> createExampleElementClass(String xmlResourceName)
	{
		GenericBlockFactory blockFactory = new GenericBlockFactory();
		URL url = null;
		// Any failure, in finding the resource or in building the class, is printed and turned
		// into a null return, so callers get null rather than an exception.
		try
		{
			url = ResourceLoader.getResourceURL(xmlResourceName, ".xml", null);
			return blockFactory.createElementClass(url, null);
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public static void main(String[] args)
	{
		System.out.println("Loading the Entity from xml: " + EXAMPLE_XML + "\n");
		IElementClass<IModule> ec = createExampleElementClass(EXAMPLE_XML);
		printInfo(ec);

		// newInstance builds a module from the class, and because the argument is an IModule the
		// second printInfo overload is chosen.
		printInfo(ec.newInstance());
	}

	@SuppressWarnings("unused")
	public static void printInfo(IElementClass<IModule> ec)
	{
		System.out.println("Information for element class " + ec.getName());
		System.out.println("\tDisplay name: " + ec.getDisplayName());
		System.out.println("\tDescription: " + ec.getDescription());

		System.out.println("Parameter Statics:");
		// The cast lets the statics collection be iterated as IParameterStatics.
		for (IParameterStatics s : (Collection<IParameterStatics>) ec.getParameterStatics())
		{
			System.out.println("\t" + s.getName() + ": '" + s.getDisplayName() + "'. Defaults to "
					+ s.getDefaultValueString());
		}
	}

	public static void printInfo(IModule module)
	{
		System.out.println("Information for IModule " + module.getName());

		System.out.println("\nParameter Statics:");
		// Each descriptor's name is also the key used to read the module's current value string.
		for (IParameterDescriptor d : module.getParameterDescriptors())
		{
			System.out.println("\t" + d.getName() + ": '" + d.getDisplayName() + "'. Defaults to "
					+ d.getDefaultValueString() + " current " + module.getValueString(d.getName()));
		}

		System.out.println("\nConnection Points:");
		// Each port is printed indented under the connection point that holds it, together with
		// its role.
		for (IConnectionPoint cp : module.getConnectionPoints())
		{
			System.out.println("\tPoint: " + cp.getName());
			for (IPort port : cp.getPorts())
			{
				System.out.println("\t\tPort: " + port.getName() + " role: " + port.getRole());
			}
		}
	}
}
