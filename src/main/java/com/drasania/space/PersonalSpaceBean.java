/*
 * A person's own space: its load reads the person's display name as the space's name, using the
 * space id as the person id. This load does not read a superspace.
 */
package com.drasania.space;

import com.drasania.database.DBBean;

import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * A person's own space; its id is the person's id.
 */
public class PersonalSpaceBean extends Space {

	private static Logger log = Logger.getLogger(PersonalSpaceBean.class);

	public SpaceType getSpaceType() {
		return SpaceType.PERSONAL;
	}

	/**
	 * Reads the person's display name; a failure is logged and leaves the name unset.
	 */
	public void load() {
		DBBean db = new DBBean();
		try {
			db.prepareStatement("SELECT DISPLAY_NAME FROM PN_PERSON WHERE PERSON_ID = ?");
			db.pstmt.setString(1, spaceID);
			db.executePrepared();
			// When no person matches, name keeps its earlier value.
			if (db.result.next()) {
				name = db.result.getString(1);
			}
		} catch (SQLException e) {
			// Logged rather than thrown, so a caller cannot tell a failed load from a missing
			// name.
			log.error("Error loading personal space " + spaceID + ": " + e.getMessage());
		} finally {
			db.release();
		}
	}
}
