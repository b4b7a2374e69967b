package com.drasania.document;

/**
 * Kinds of system containers a space has (PN_DOC_CONTAINER.CONTAINER_TYPE).
 */
public class ContainerType {

	/** Holds a container per form entry with the entry's documents. */
	public static final String FORM_DATA_DOCUMENT_CONTAINER = "form_data";
}
