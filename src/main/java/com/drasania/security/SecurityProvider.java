/*
 * Answers whether a person may act in a space, and keeps the last object, module and action a page
 * recorded. isAllowedIn builds a throwaway provider for one check. A provider kept in the session
 * holds its user for life and the space given through setSpace. isActionAllowed passes a person's
 * own space without touching the database and asks PN_SPACE_HAS_PERSON about any other space.
 */
package com.drasania.security;

import com.drasania.database.DBBean;
import com.drasania.space.Space;

import java.io.Serializable;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Decides what the signed-in person may do in a space, and remembers the object, module and
 * action of the last check a page made.
 */
public class SecurityProvider implements Serializable {

	/**
	 * Static, so it is not part of the serialized provider kept in the session.
	 */
	private static Logger log = Logger.getLogger(SecurityProvider.class);

	private final User user;

	private Space space;

	private String checkedObjectID;

	private int checkedModuleID;

	private int checkedActionID;

	public SecurityProvider(User user) {
		this.user = user;
	}

	public void setSpace(Space space) {
		this.space = space;
	}

	/**
	 * Records the object, module and action a page is about to work on.
	 */
	public void securityCheck(String objectID, int moduleID, int actionID) {
		this.checkedObjectID = objectID;
		this.checkedModuleID = moduleID;
		this.checkedActionID = actionID;
	}

	public String getCheckedObjectID() {
		return checkedObjectID;
	}

	public int getCheckedModuleID() {
		return checkedModuleID;
	}

	public int getCheckedActionID() {
		return checkedActionID;
	}

	/**
	 * Whether the person may act in the given space, as isActionAllowed decides for it.
	 */
	public static boolean isAllowedIn(User user, Space space) {
		SecurityProvider provider = new SecurityProvider(user);
		provider.setSpace(space);
		return provider.isActionAllowed(null, null, 0);
	}

	/**
	 * Whether the person may act in the current space: its own space always, any other space
	 * only as an active member.
	 */
	public boolean isActionAllowed(String objectID, String moduleID, int action) {
		// A missing space, or one without an id, is refused before any query; a page that builds a
		// project from an absent id parameter lands here.
		if (space == null || space.getID() == null) {
			return false;
		}
		// A personal space's id is the person's id, so this answers for the person's own space
		// with no database call.
		if (space.getID().equals(user.getID())) {
			return true;
		}
		DBBean db = new DBBean();
		try {
			db.prepareStatement("SELECT 1 FROM PN_SPACE_HAS_PERSON WHERE SPACE_ID = ? AND PERSON_ID = ? AND RECORD_STATUS = 'A'");
			db.pstmt.setString(1, space.getID());
			db.pstmt.setString(2, user.getID());
			db.executePrepared();
			// Any one active membership row is enough; an empty result means no.
			return db.result.next();
		} catch (SQLException e) {
			// A database failure refuses the action instead of propagating the exception.
			log.error("Error checking membership in space " + space.getID() + ": " + e.getMessage());
			return false;
		} finally {
			// Runs on every return path, including the returns inside try.
			db.release();
		}
	}
}
