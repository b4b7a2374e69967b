/*
 * An exception that carries, besides its message, the space the person was refused, so a handler
 * can tell which space was meant.
 */
package com.drasania.security;

import com.drasania.base.PnetException;
import com.drasania.space.Space;

/**
 * Thrown or handed on when the signed-in person may not enter a space.
 */
public class AuthorizationFailedException extends PnetException {

	private final Space space;

	public AuthorizationFailedException(String message, Space space) {
		super(message);
		this.space = space;
	}

	/**
	 * The space the person was refused.
	 */
	public Space getSpace() {
		return space;
	}
}
