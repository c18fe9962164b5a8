package com.torrazo.dspbuilder.common;

import java.util.EventListener;

/**
 * Interface that defines the requirements for listenering for a specific 
 * DSPB Event. 
 *
 */
public interface IDSPBListener <T extends IDSPBEvent> extends EventListener
{

	/**
	 * Gets only events of type T, the type it was registered with.
	 */
	public void receiveEvent(T event);
}
