/*
 * Stores a bookmark by first creating its PN_OBJECT row, whose id becomes BOOKMARK_ID, and then
 * inserting the PN_BOOKMARK row in the set container; setUser and setContainerID must come before
 * store.
 */
package com.drasania.document;

import com.drasania.database.DBBean;
import com.drasania.persistence.PersistenceException;
import com.drasania.security.User;

import java.sql.SQLException;

/**
 * A bookmark (PN_BOOKMARK) in a container.
 */
public class Bookmark {

	private User user;

	private String containerID;

	public void setUser(User user) {
		this.user = user;
	}

	public void setContainerID(String containerID) {
		this.containerID = containerID;
	}

	public void store() throws PersistenceException {
		// The object is stored on its own connection, so a failed insert below leaves the object
		// in place without a bookmark.
		String id = DocumentManagerBean.createObject("bookmark", user.getID());
		DBBean db = new DBBean();
		try {
			db.prepareStatement("INSERT INTO PN_BOOKMARK (BOOKMARK_ID, CONTAINER_ID, CREATED_BY) VALUES (?, ?, ?)");
			db.pstmt.setString(1, id);
			db.pstmt.setString(2, containerID);
			db.pstmt.setString(3, user.getID());
			db.executePreparedUpdate();
		} catch (SQLException e) {
			throw new PersistenceException("Error storing bookmark", e);
		} finally {
			db.release();
		}
	}
}
