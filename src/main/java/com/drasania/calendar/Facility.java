/*
 * Immutable holder of a place's description, set once in the constructor.
 */
package com.drasania.calendar;

import java.io.Serializable;

/**
 * The place where a calendar event is held.
 */
public class Facility implements Serializable {

	private final String description;

	public Facility(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
