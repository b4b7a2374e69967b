/*
 * Holds a person's document context (user, space and current container) and offers the shared
 * steps that stored objects need. createObject draws the next id from the database sequence and
 * records it in PN_OBJECT; containers, bookmarks, documents and form entries all take their ids
 * from it. It also finds or creates the system containers of each space, maps a container's space
 * type to a module, and checks an uploaded file before wrapping it in a Document with a fresh id.
 */
package com.drasania.document;

import com.drasania.base.Module;
import com.drasania.database.DBBean;
import com.drasania.persistence.PersistenceException;
import com.drasania.security.User;
import com.drasania.space.Space;

import java.io.File;
import java.sql.SQLException;

/**
 * The documents a person works with: the space, the container they are in, and uploads into it.
 */
public class DocumentManagerBean {

	private User user;

	private Space space;

	private String documentSpace;

	private String rootContainerID;

	private String currentContainerID;

	private boolean visitSystemContainer;

	/**
	 * Stores a new object (PN_OBJECT) of the type and returns its id.
	 */
	public static String createObject(String objectType, String createdBy) throws PersistenceException {
		DBBean db = new DBBean();
		try {
			// Both statements run on one connection; the id is read before the second
			// prepareStatement, which closes this result.
			db.prepareStatement("SELECT GET_NEXT_SEQ_VALUE()");
			db.executePrepared();
			// If the query returns no row, getString fails with SQLException, which is reported as
			// PersistenceException.
			db.result.next();
			String id = db.result.getString(1);
			db.prepareStatement("INSERT INTO PN_OBJECT (OBJECT_ID, OBJECT_TYPE, CREATED_BY) VALUES (?, ?, ?)");
			db.pstmt.setString(1, id);
			db.pstmt.setString(2, objectType);
			db.pstmt.setString(3, createdBy);
			db.executePreparedUpdate();
			return id;
		} catch (SQLException e) {
			throw new PersistenceException("Error creating object of type " + objectType, e);
		} finally {
			db.release();
		}
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void setSpace(Space space) {
		this.space = space;
	}

	/**
	 * The document space of a space: its containers are kept under the space's own id.
	 */
	public String getDefaultDocumentSpace(String spaceID) {
		return spaceID;
	}

	public void setDocumentSpace(String documentSpace) {
		this.documentSpace = documentSpace;
	}

	public void setRootContainerID(String rootContainerID) {
		this.rootContainerID = rootContainerID;
	}

	public String getCurrentContainerID() {
		return currentContainerID;
	}

	public void setCurrentContainer(String containerID) {
		this.currentContainerID = containerID;
	}

	public void setVisitSystemContainer(boolean visitSystemContainer) {
		this.visitSystemContainer = visitSystemContainer;
	}

	/**
	 * The id of the space's system container of the type; created when missing if create is set.
	 */
	public String getSystemContainerIDForSpace(String spaceID, String containerType, boolean create) throws PersistenceException {
		String id = ContainerBean.find("SPACE_ID = ? AND CONTAINER_TYPE = ?", spaceID, containerType);
		if (id == null && create) {
			// A system container has no parent, and both its name and its type are the type, such
			// as form_data; the bean's user must be set, because it is recorded as the creator.
			id = ContainerBean.insert(null, containerType, "", spaceID, containerType, null, user);
		}
		return id;
	}

	/**
	 * The module of the space the container belongs to.
	 */
	public int getModuleFromContainerID(String containerID) throws PersistenceException {
		DBBean db = new DBBean();
		try {
			db.prepareStatement("SELECT o.OBJECT_TYPE FROM PN_DOC_CONTAINER c JOIN PN_OBJECT o ON o.OBJECT_ID = c.SPACE_ID WHERE c.CONTAINER_ID = ?");
			db.pstmt.setString(1, containerID);
			db.executePrepared();
			// No matching container gives null, which maps to PERSONAL_SPACE, 160, while a
			// "business" space gives 170.
			return Module.getModuleForSpaceType(db.result.next() ? db.result.getString(1) : null);
		} catch (SQLException e) {
			throw new PersistenceException("Error reading container " + containerID, e);
		} finally {
			db.release();
		}
	}

	/**
	 * A new document for an uploaded file waiting at tempPath, to be put into the current container.
	 */
	public Document upload(long fileSize, String fileName, String tempPath, String contentType) throws DocumentException {
		// The file is checked before any object is created, so a missing upload leaves no
		// PN_OBJECT row.
		if (tempPath == null || !new File(tempPath).isFile()) {
			throw new DocumentException("Uploaded file " + fileName + " not found");
		}
		try {
			// The Document is not stored yet; the caller still moves its file with tmpStore and
			// stores its row with add.
			return new Document(createObject("document", user.getID()), fileName, tempPath, fileSize, contentType);
		} catch (PersistenceException e) {
			throw new DocumentException("Unable to upload " + fileName, e);
		}
	}
}
