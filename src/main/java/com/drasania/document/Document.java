/*
 * Carries an uploaded file's details from DocumentManagerBean.upload, which supplies the id, to
 * two storing steps. tmpStore moves the file from its upload path into the vault, and add inserts
 * the PN_DOCUMENT row with the container, name, author and status set beforehand. setUser must be
 * called before add.
 */
package com.drasania.document;

import com.drasania.database.DBBean;
import com.drasania.persistence.PersistenceException;
import com.drasania.security.User;
import com.drasania.util.FileUtils;

import java.io.IOException;
import java.sql.SQLException;

/**
 * A document (PN_DOCUMENT) in a container; its file is kept in the vault under the document's id.
 */
public class Document {

	private String id;

	private String containerID;

	private String name;

	private String fileName;

	private String sourcePath;

	private String mimeType;

	private long fileSize;

	private String authorID;

	private String statusID;

	private User user;

	/**
	 * The constructor is package-private, so documents are made only inside the package, with ids
	 * already stored as objects.
	 */
	Document(String id, String fileName, String sourcePath, long fileSize, String mimeType) {
		this.id = id;
		this.fileName = fileName;
		this.sourcePath = sourcePath;
		this.fileSize = fileSize;
		this.mimeType = mimeType;
	}

	public String getID() {
		return id;
	}

	public void setContainerID(String containerID) {
		this.containerID = containerID;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAuthorID(String authorID) {
		this.authorID = authorID;
	}

	public void setStatusID(String statusID) {
		this.statusID = statusID;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * Moves the uploaded file into the vault under the given name.
	 */
	public void tmpStore(String vaultName) throws DocumentException {
		try {
			// A failed move surfaces as DocumentException.
			FileUtils.moveToVault(sourcePath, vaultName);
		} catch (IOException e) {
			throw new DocumentException("Unable to store the file of document " + name, e);
		}
	}

	/**
	 * Stores the document's row.
	 */
	public void add() throws PersistenceException {
		DBBean db = new DBBean();
		try {
			db.prepareStatement("INSERT INTO PN_DOCUMENT (DOCUMENT_ID, CONTAINER_ID, DOCUMENT_NAME, FILE_NAME, FILE_SIZE, MIME_TYPE, AUTHOR_ID, STATUS_ID, CREATED_BY) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)");
			// The values follow the column list in order, and setObject binds fileSize as a Long.
			Object[] values = { id, containerID, name, fileName, fileSize, mimeType, authorID, statusID, user.getID() };
			for (int i = 0; i < values.length; i++) {
				db.pstmt.setObject(i + 1, values[i]);
			}
			db.executePreparedUpdate();
		} catch (SQLException e) {
			throw new PersistenceException("Error storing document " + name, e);
		} finally {
			db.release();
		}
	}
}
