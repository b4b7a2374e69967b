/*
 * Lists a space's active members for an online list. setSpace must come before loadLoginTime,
 * which queries the member ids in display name order and then has each User load itself; iterator
 * walks the result and is empty before the first load.
 */
package com.drasania.security;

import com.drasania.database.DBBean;
import com.drasania.persistence.PersistenceException;
import com.drasania.space.Space;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The active members of a space, each with their last login time, for showing who is online.
 */
public class BuddyListBean {

	private User user;

	private Space space;

	private List<User> members = new ArrayList<User>();

	public void setUser(User user) {
		this.user = user;
	}

	public void setSpace(Space space) {
		this.space = space;
	}

	/**
	 * Loads the space's active members with their login times.
	 */
	public void loadLoginTime() throws PersistenceException {
		// Each call starts a new list, so reloading never duplicates members.
		members = new ArrayList<User>();
		DBBean db = new DBBean();
		try {
			db.prepareStatement("SELECT SHP.PERSON_ID FROM PN_SPACE_HAS_PERSON SHP JOIN PN_PERSON P ON P.PERSON_ID = SHP.PERSON_ID"
					+ " WHERE SHP.SPACE_ID = ? AND SHP.RECORD_STATUS = 'A' AND P.RECORD_STATUS = 'A' ORDER BY P.DISPLAY_NAME");
			db.pstmt.setString(1, space.getID());
			db.executePrepared();
			while (db.result.next()) {
				members.add(new User(db.result.getString(1)));
			}
		} catch (SQLException e) {
			throw new PersistenceException("Error loading the members of space " + space.getID(), e);
		} finally {
			db.release();
		}
		// Members load after db.release, so the member query's resources are freed before each
		// User's own loading.
		for (User member : members) {
			member.load();
		}
	}

	public Iterator<User> iterator() {
		return members.iterator();
	}
}
