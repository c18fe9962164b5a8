package com.torrazo.hdlwriter;

/**
 * This exception is thrown when a problem occurs while writing an HDL entity. The message will indicate the nature of that problem.
 */
public class EntityWritingException extends Exception {
	/**
	 * A fixed value keeps the serialized form stable when the class changes.
	 */
	private static final long serialVersionUID = 4779381187826749914L;

public EntityWritingException(String message) {
      super(message);
   }
}
