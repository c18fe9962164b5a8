package com.torrazo.entityinterfaces.message;

/**
 * A problem found in an object, with a suggestion for mending it.
 */
public interface IMessage
{
	EMessageLevel getLevel();

	EMessageID getMessageID();

	Object getObject();

	String getObjectName();

	String getProblemDescription();

	String getSuggestion();

	/**
	 * When the message was made, in milliseconds since the epoch.
	 */
	long getTimestamp();
}
