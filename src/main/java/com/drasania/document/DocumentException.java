/*
 * Checked exception for upload and storing failures, passing the message and cause to
 * PnetException.
 */
package com.drasania.document;

import com.drasania.base.PnetException;

/**
 * A document that cannot be uploaded or stored.
 */
public class DocumentException extends PnetException {

	public DocumentException(String message) {
		super(message);
	}

	public DocumentException(String message, Throwable cause) {
		super(message, cause);
	}
}
