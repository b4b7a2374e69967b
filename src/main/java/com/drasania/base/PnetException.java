/*
 * Checked exception base whose constructors pass the message and cause straight to Exception.
 */
package com.drasania.base;

/**
 * Base of the application's checked exceptions.
 */
public class PnetException extends Exception {

	public PnetException(String message) {
		super(message);
	}

	public PnetException(String message, Throwable cause) {
		super(message, cause);
	}

	public PnetException(Throwable cause) {
		super(cause);
	}
}
