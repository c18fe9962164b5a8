package com.torrazo.etc.genericentity;

import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IMutableConnectionPoint;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.etc.genericentity.Mutable.IMutableParameterStatics;
import com.torrazo.etc.genericentity.connectionkit.ClockAndResetElementClass;
import com.torrazo.etc.genericentity.extensions.IEntityExtensionProvider;
import com.torrazo.etc.genericentity.localconnpoint.LocalConnectionPointEC;
import com.torrazo.etc.genericentity.parameters.ParameterStaticsFactorySingleton;
import com.torrazo.etc.genericentity.parameters.factory.IStringableFactory;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Loads element classes from entity XML. The root element {@code entity} has the attributes
 * name, displayName and description, and holds:
 * <ul>
 * <li>{@code parameter} elements with name, displayName, default, and either type (a value class
 * that ParameterStaticsFactorySingleton serves) or factory (an IStringableFactory class), each
 * with any number of {@code range} elements whose low and high are both optional;</li>
 * <li>{@code connectionPoint} elements with name, type and start, holding {@code port} elements
 * with name, direction, vhdlType, width, role and an optional lowerBound (default 0);</li>
 * <li>{@code extension} elements whose provider names an IEntityExtensionProvider class.</li>
 * </ul>
 */
public class GenericBlockFactory {

	/**
	 * Element class of a loaded entity. Each instance gets a descriptor per parameter static and
	 * the connection points in XML order.
	 */
	private static class EntityElementClass extends ElementClassImpl<IModule> {

		private Map<Element, IElementClass<IMutableConnectionPoint>> connectionPoints = new LinkedHashMap<Element, IElementClass<IMutableConnectionPoint>>();

		private List<IEntityExtensionProvider> providers = new ArrayList<IEntityExtensionProvider>();

		@Override
		public IModule newInstance() {
			ModuleImpl module = new ModuleImpl(this, providers);
			for (Object statics : getParameterStatics()) {
				module.addParameter(((IMutableParameterStatics<?>) statics).createParameterDescriptor());
			}
			for (Map.Entry<Element, IElementClass<IMutableConnectionPoint>> entry : connectionPoints.entrySet()) {
				IMutableConnectionPoint cp = entry.getValue().newInstance();
				cp.setName(entry.getKey().getAttribute("name"));
				cp.setModule(module);
				for (Element port : getChildren(entry.getKey(), "port")) {
					String lowerBound = getAttribute(port, "lowerBound");
					cp.addPort(new PortImpl(port.getAttribute("name"),
							IPort.Direction.valueOf(port.getAttribute("direction")),
							IPort.VhdlType.valueOf(port.getAttribute("vhdlType")),
							Integer.parseInt(port.getAttribute("width")),
							(lowerBound == null) ? 0 : Integer.parseInt(lowerBound), port.getAttribute("role"), cp));
				}
				module.addConnectionPoint(cp);
			}
			return module;
		}
	}

	/**
	 * Reads the entity XML at the URL. Classes named in it are loaded with the given loader; null
	 * means this class's own.
	 * 
	 * @throws Exception
	 *             when the XML cannot be read, a class it names cannot be made, or a default or
	 *             range bound does not parse.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public IElementClass<IModule> createElementClass(URL url, ClassLoader loader) throws Exception {
		if (loader == null) {
			loader = GenericBlockFactory.class.getClassLoader();
		}
		Element entity;
		InputStream in = url.openStream();
		try {
			entity = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		} finally {
			in.close();
		}
		EntityElementClass ec = new EntityElementClass();
		ec.setSubtype(IModule.class);
		ec.setName(entity.getAttribute("name"));
		ec.setDisplayName(getAttribute(entity, "displayName"));
		ec.setDescription(getAttribute(entity, "description"));

		for (Element parameter : getChildren(entity, "parameter")) {
			String name = parameter.getAttribute("name");
			String displayName = getAttribute(parameter, "displayName");
			String defaultValue = getAttribute(parameter, "default");
			String factory = getAttribute(parameter, "factory");
			IMutableParameterStatics<?> statics = (factory != null)
					? ParameterStaticsFactorySingleton.createParameter(
							(IStringableFactory) loader.loadClass(factory).getDeclaredConstructor().newInstance(), name,
							displayName, defaultValue)
					: ParameterStaticsFactorySingleton.createParameter((Class) loader.loadClass(parameter.getAttribute("type")),
							name, displayName, defaultValue);
			for (Element range : getChildren(parameter, "range")) {
				statics.addLegalRange(getAttribute(range, "low"), getAttribute(range, "high"));
			}
			ec.addParameterStatic(statics);
		}

		for (Element cp : getChildren(entity, "connectionPoint")) {
			boolean start = Boolean.parseBoolean(cp.getAttribute("start"));
			String type = cp.getAttribute("type");
			ec.connectionPoints.put(cp, type.equals("clock") ? new ClockAndResetElementClass(start)
					: LocalConnectionPointEC.create(type, start));
		}

		for (Element extension : getChildren(entity, "extension")) {
			ec.providers.add((IEntityExtensionProvider) loader.loadClass(extension.getAttribute("provider"))
					.getDeclaredConstructor().newInstance());
		}
		return ec;
	}

	/**
	 * Null when the attribute is absent.
	 */
	private static String getAttribute(Element element, String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	private static List<Element> getChildren(Element parent, String tagName) {
		List<Element> children = new ArrayList<Element>();
		NodeList nodes = parent.getElementsByTagName(tagName);
		for (int i = 0; i < nodes.getLength(); i++) {
			children.add((Element) nodes.item(i));
		}
		return children;
	}
}
