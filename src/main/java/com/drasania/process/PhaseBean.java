/*
 * Immutable pair of phase id and name, set once in the constructor. Unlike Phase, it carries no
 * dates or progress.
 */
package com.drasania.process;

import java.io.Serializable;

/**
 * A phase (iteration) of a space's process (PN_PHASE).
 */
public class PhaseBean implements Serializable {

	private final String id;

	private final String name;

	public PhaseBean(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}
}
