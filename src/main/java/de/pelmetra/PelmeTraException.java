package de.pelmetra;

/**
 * The superclass of all PelmeTra exceptions.
 */
@SuppressWarnings("serial")
public class PelmeTraException extends RuntimeException {
	/**
	 * Constructs a <code>PelmeTraException</code> with the
	 * specified detail message. A detail message is a String that
	 * describes this particular exception.
	 * @param s the String that contains a detailed message
	 */
	public PelmeTraException(String s) {
		// This exception is unchecked. If it is uncaught in a PelmeTraThreadGroup thread, it is
		// shown to the user through PelmeTra.showError.
		super(s);
	}
	
	/**
	 * Constructs a <code>PelmeTraException</code> with the
	 * specified detail message and cause.
	 * @param message the detail message
	 * @param cause the cause
	 */
	public PelmeTraException(String message, Throwable cause) {
		super(message, cause);
	}
}
