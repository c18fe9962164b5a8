package com.torrazo.dspbuilder.common;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each fired event to the listeners registered for its class, in the order they were
 * registered. A listener may remove itself while it receives an event.
 */
public class DSPBEventHandler implements IDSPBEventHandler
{
	private Map<Class<?>, List<IDSPBListener<?>>> listeners = new HashMap<Class<?>, List<IDSPBListener<?>>>();

	@SuppressWarnings("unchecked")
	public <T extends IDSPBEvent> void fireEvent(Class<T> eventClass, T event)
	{
		List<IDSPBListener<?>> registered = listeners.get(eventClass);
		if (registered == null)
			return;
		for (IDSPBListener<?> listener : registered)
		{
			((IDSPBListener<T>) listener).receiveEvent(event);
		}
	}

	public <T extends IDSPBEvent> void registerEventListener(Class<T> eventClass, IDSPBListener<T> eventListener)
	{
		List<IDSPBListener<?>> registered = listeners.get(eventClass);
		if (registered == null)
		{
			registered = new CopyOnWriteArrayList<IDSPBListener<?>>();
			listeners.put(eventClass, registered);
		}
		registered.add(eventListener);
	}

	public <T extends IDSPBEvent> void removeEventListener(Class<T> eventClass, IDSPBListener<T> eventlistener)
	{
		List<IDSPBListener<?>> registered = listeners.get(eventClass);
		if (registered != null)
			registered.remove(eventlistener);
	}
}
