package com.torrazo.dspbuilder.common;

/**
 *Interface that defines the Event Handler for the system.
 */
public interface IDSPBEventHandler 
{
	/**
	 * The Class argument fixes T, so a fired event and its listeners share one event type.
	 */
	public <T extends IDSPBEvent> void fireEvent(Class<T> eventClass, T event);
	public <T extends IDSPBEvent> void registerEventListener(Class<T> eventClass, IDSPBListener<T> eventListener);
	public <T extends IDSPBEvent> void removeEventListener(Class<T> eventClass,IDSPBListener<T> eventlistener);
}
