/*
 * The exception the loaders here throw when a database read or write fails, usually wrapping the
 * SQLException as its cause. Each constructor passes its message and cause on to PnetException.
 */
package com.drasania.persistence;

import com.drasania.base.PnetException;

/**
 * A failure while reading or storing data.
 */
public class PersistenceException extends PnetException {

	public PersistenceException(String message) {
		super(message);
	}

	public PersistenceException(String message, Throwable cause) {
		super(message, cause);
	}

	public PersistenceException(Throwable cause) {
		super(cause);
	}
}
