/*
 * Creates and finds document containers in PN_DOC_CONTAINER. Its static find and insert are shared
 * with DocumentManagerBean and GenericObjectContainer: find returns the lowest matching active id,
 * and insert first creates the container's PN_OBJECT row and then stores the container, taking the
 * parent's space when no space is given. The instance methods serve a single folder set up through
 * the setters, and setUser is needed before create.
 */
package com.drasania.document;

import com.drasania.database.DBBean;
import com.drasania.persistence.PersistenceException;
import com.drasania.security.User;

import java.sql.SQLException;

/**
 * A folder of documents (PN_DOC_CONTAINER), created inside the container set by setContainerID.
 */
public class ContainerBean {

	private String containerID;

	private String name;

	private String description;

	private User user;

	public void setContainerID(String containerID) {
		this.containerID = containerID;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * Stores the folder inside the container set by setContainerID and returns its id.
	 */
	public String create() throws PersistenceException {
		// No space, type or object is given, so the new folder takes its parent's space.
		return insert(containerID, name, description, null, null, null, user);
	}

	/**
	 * Whether the container holds a folder of this name.
	 */
	public boolean getContainerInfo(String parentContainerID, String name) throws PersistenceException {
		return getContainerID(parentContainerID, name) != null;
	}

	/**
	 * The id of the folder of this name inside the container, or null.
	 */
	public String getContainerID(String parentContainerID, String name) throws PersistenceException {
		return find("PARENT_CONTAINER_ID = ? AND CONTAINER_NAME = ?", parentContainerID, name);
	}

	/**
	 * The id of the first active container matching the condition on two values, or null.
	 */
	static String find(String condition, String first, String second) throws PersistenceException {
		DBBean db = new DBBean();
		try {
			// Ordering by CONTAINER_ID makes the pick among duplicates the same on every call.
			db.prepareStatement("SELECT CONTAINER_ID FROM PN_DOC_CONTAINER WHERE " + condition + " AND RECORD_STATUS = 'A' ORDER BY CONTAINER_ID");
			db.pstmt.setString(1, first);
			// The condition must hold two placeholders when second is given and one when it is
			// null, as in OBJECT_ID = ?.
			if (second != null) {
				db.pstmt.setString(2, second);
			}
			db.executePrepared();
			return db.result.next() ? db.result.getString(1) : null;
		} catch (SQLException e) {
			throw new PersistenceException("Error finding container", e);
		} finally {
			db.release();
		}
	}

	/**
	 * Stores a container; one inside another takes its parent's space.
	 */
	static String insert(String parentID, String name, String description, String spaceID, String type, String objectID, User user) throws PersistenceException {
		String id = DocumentManagerBean.createObject("doc_container", user.getID());
		DBBean db = new DBBean();
		try {
			db.prepareStatement("INSERT INTO PN_DOC_CONTAINER (CONTAINER_ID, CONTAINER_NAME, DESCRIPTION, PARENT_CONTAINER_ID, SPACE_ID, CONTAINER_TYPE, OBJECT_ID, CREATED_BY) "
					+ "SELECT ?, ?, ?, ?, COALESCE(?, MAX(SPACE_ID)), ?, ?, ? FROM PN_DOC_CONTAINER WHERE CONTAINER_ID = ?");
			// The order follows the placeholders; parentID appears twice, once as
			// PARENT_CONTAINER_ID and once for the WHERE that finds the parent.
			Object[] values = { id, name, description, parentID, spaceID, type, objectID, user.getID(), parentID };
			for (int i = 0; i < values.length; i++) {
				db.pstmt.setObject(i + 1, values[i]);
			}
			db.executePreparedUpdate();
			return id;
		} catch (SQLException e) {
			throw new PersistenceException("Error storing container " + name, e);
		} finally {
			db.release();
		}
	}
}
