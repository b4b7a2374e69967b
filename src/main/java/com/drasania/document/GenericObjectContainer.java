/*
 * Creates or finds the container linked to one object, such as a form entry. store inserts it
 * inside the set parent under topFolderName, taking the parent's space, and records its id for
 * getContainerID.
 */
package com.drasania.document;

import com.drasania.persistence.PersistenceException;
import com.drasania.security.User;

/**
 * The container holding the documents of one object, such as a form entry.
 */
public class GenericObjectContainer {

	private User user;

	private String parentContainerID;

	private String objectID;

	private String topFolderName;

	private String containerID;

	/**
	 * The id of the object's container, or null when it has none.
	 */
	public static String findContainerForObjectID(String objectID) throws PersistenceException {
		// Only one placeholder is bound, and the first active container with this OBJECT_ID, by
		// lowest id, is returned.
		return ContainerBean.find("OBJECT_ID = ?", objectID, null);
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void setParentContainerID(String parentContainerID) {
		this.parentContainerID = parentContainerID;
	}

	public void setObjectID(String objectID) {
		this.objectID = objectID;
	}

	public void setTopFolderName(String topFolderName) {
		this.topFolderName = topFolderName;
	}

	public String getContainerID() {
		return containerID;
	}

	public void store() throws PersistenceException {
		// The user, parent, object id and folder name must be set first; getContainerID stays null
		// until store succeeds.
		containerID = ContainerBean.insert(parentContainerID, topFolderName, "", null, null, objectID, user);
	}
}
