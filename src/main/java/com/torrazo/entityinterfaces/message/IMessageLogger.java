package com.torrazo.entityinterfaces.message;

/**
 * Receives the messages that a tool reports.
 */
public interface IMessageLogger
{
	void receiveMessage(IMessage message);
}
