package com.torrazo.dspbuilder.common;

/**
 * An error to show the user, with a title of its own beside the message.
 */
public abstract class DSPBuilderException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * The title to show above the message.
	 */
	public abstract String getErrorTitle();
}
