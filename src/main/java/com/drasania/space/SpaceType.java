/*
 * The three kinds of space, each a constant with an id and a display name.
 */
package com.drasania.space;

import java.io.Serializable;

/**
 * The kind of a space: its id ("person", "business", "project") and its display name.
 */
public class SpaceType implements Serializable {

	public static final SpaceType PERSONAL = new SpaceType("person", "Personal");

	public static final SpaceType BUSINESS = new SpaceType("business", "Business");

	public static final SpaceType PROJECT = new SpaceType("project", "Project");

	private final String id;

	private final String name;

	/**
	 * Private, so the three constants are the only instances the code makes; a deserialized copy
	 * is a new object, so compare by getID, as Space.isTypeOf does.
	 */
	private SpaceType(String id, String name) {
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
