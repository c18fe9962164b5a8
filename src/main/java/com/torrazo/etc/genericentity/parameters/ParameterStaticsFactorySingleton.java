package com.torrazo.etc.genericentity.parameters;

import com.torrazo.etc.genericentity.Mutable.IMutableParameterStatics;
import com.torrazo.etc.genericentity.ParameterStaticsImpl;
import com.torrazo.etc.genericentity.parameters.factory.IStringableFactory;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes parameter statics, with the factories it serves for Integer, Long, Boolean and String
 * values, or with a factory given by the caller.
 */
public class ParameterStaticsFactorySingleton {

	/**
	 * Parses with parse; any runtime exception it throws becomes a ParseException. A null value
	 * prints as null.
	 */
	private abstract static class Factory<T> implements IStringableFactory<T> {

		private final Class<T> type;

		private Factory(Class<T> type) {
			this.type = type;
		}

		abstract T parse(String text);

		@Override
		public T createFromString(String parameterString) throws ParseException {
			try {
				return parse(parameterString);
			} catch (RuntimeException e) {
				throw new ParseException("Not a " + type.getSimpleName() + ": " + parameterString, 0);
			}
		}

		@Override
		public String toString(T parameterObject) {
			return (parameterObject == null) ? null : parameterObject.toString();
		}

		@Override
		public Class<T> getType() {
			return type;
		}
	}

	private static final Map<Class<?>, IStringableFactory<?>> FACTORIES = new HashMap<Class<?>, IStringableFactory<?>>();

	static {
		FACTORIES.put(Integer.class, new Factory<Integer>(Integer.class) {
			@Override
			Integer parse(String text) {
				return Integer.valueOf(text);
			}
		});
		FACTORIES.put(Long.class, new Factory<Long>(Long.class) {
			@Override
			Long parse(String text) {
				return Long.valueOf(text);
			}
		});
		// Only "true" and "false", in any case, are booleans.
		FACTORIES.put(Boolean.class, new Factory<Boolean>(Boolean.class) {
			@Override
			Boolean parse(String text) {
				if (!text.equalsIgnoreCase("true") && !text.equalsIgnoreCase("false")) {
					throw new IllegalArgumentException(text);
				}
				return Boolean.valueOf(text);
			}
		});
		FACTORIES.put(String.class, new Factory<String>(String.class) {
			@Override
			String parse(String text) {
				return text;
			}
		});
	}

	private ParameterStaticsFactorySingleton() {
	}

	/**
	 * The factory served for the type. A type with none throws IllegalArgumentException.
	 */
	@SuppressWarnings("unchecked")
	public static <T> IStringableFactory<T> getFactory(Class<T> type) {
		IStringableFactory<T> factory = (IStringableFactory<T>) FACTORIES.get(type);
		if (factory == null) {
			throw new IllegalArgumentException("No parameter factory for " + type.getName());
		}
		return factory;
	}

	public static <T extends Comparable<T>> IMutableParameterStatics<T> createParameter(Class<T> type, String name,
			String displayName, String defaultValue) throws ParseException {
		return createParameter(getFactory(type), name, displayName, defaultValue);
	}

	/**
	 * A default that the factory cannot parse throws ParseException.
	 */
	public static <T extends Comparable<T>> IMutableParameterStatics<T> createParameter(IStringableFactory<T> factory,
			String name, String displayName, String defaultValue) throws ParseException {
		IMutableParameterStatics<T> parameter = new ParameterStaticsImpl<T>(factory);
		parameter.setName(name);
		parameter.setDisplayName(displayName);
		parameter.setDefaultValueString(defaultValue);
		return parameter;
	}
}
