/*
 * Base of the space kinds: holds the id, name and superspace id, while subclasses supply the type
 * and the load. loadParentSpace is a helper that a subclass's load calls with its own DBBean.
 */
package com.drasania.space;

import com.drasania.database.DBBean;
import com.drasania.persistence.PersistenceException;

import java.io.Serializable;
import java.sql.SQLException;

/**
 * A space: a person's own space, a business or a project, stored as a PN_OBJECT.
 */
public abstract class Space implements Serializable {

	protected String spaceID;

	protected String name;

	protected String parentSpaceID;

	public abstract SpaceType getSpaceType();

	public abstract void load() throws PersistenceException;

	public String getID() {
		return spaceID;
	}

	public void setID(String spaceID) {
		this.spaceID = spaceID;
	}

	public String getName() {
		return name;
	}

	/**
	 * The id of the active superspace, or "" when there is none.
	 */
	public String getParentSpaceID() {
		// Callers can concatenate or compare the result without a null check.
		return parentSpaceID == null ? "" : parentSpaceID;
	}

	public boolean isTypeOf(String spaceType) {
		// Compares ids, so "project" matches a project space and "Project" does not.
		return getSpaceType().getID().equals(spaceType);
	}

	/**
	 * The display name of the kind of space ("Personal", "Business", "Project").
	 */
	public String getSpaceName() {
		return getSpaceType().getName();
	}

	/**
	 * Reads the active superspace of this space, if any, into parentSpaceID.
	 */
	protected void loadParentSpace(DBBean db) throws SQLException {
		// Uses the caller's DBBean, so releasing it is the caller's job; spaceID must be set
		// first.
		db.prepareStatement("SELECT PARENT_SPACE_ID FROM PN_SPACE_HAS_SPACE WHERE CHILD_SPACE_ID = ? AND RECORD_STATUS = 'A'");
		db.pstmt.setString(1, spaceID);
		db.executePrepared();
		// With several active rows the first one returned wins; no row clears any value left by an
		// earlier load.
		parentSpaceID = db.result.next() ? db.result.getString(1) : null;
	}
}
