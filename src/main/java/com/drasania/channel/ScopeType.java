/*
 * Builds the person-and-space key under which a person's setting is stored, with "0" standing for
 * every space.
 */
package com.drasania.channel;

import com.drasania.security.User;

/**
 * Where a person's stored setting applies: everywhere, or in the person's current space only.
 */
public enum ScopeType {
	GLOBAL, SPACE;

	/**
	 * The scope for a person: GLOBAL keeps the space "0", SPACE the person's current space.
	 */
	public Scope makeScope(User user) {
		// SPACE falls back to "0" when the person has no current space, so its key then equals
		// GLOBAL's.
		String spaceID = this == SPACE && user.getCurrentSpace() != null ? user.getCurrentSpace().getID() : "0";
		return new Scope(user.getID(), spaceID);
	}

	public static class Scope implements java.io.Serializable {
		private final String personID;
		private final String spaceID;

		Scope(String personID, String spaceID) {
			this.personID = personID;
			this.spaceID = spaceID;
		}

		public String getPersonID() {
			return personID;
		}

		public String getSpaceID() {
			return spaceID;
		}
	}
}
