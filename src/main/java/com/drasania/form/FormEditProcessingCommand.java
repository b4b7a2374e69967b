/*
 * Carries the values a form post binds through bean getters and setters. The file list starts
 * empty rather than null, and the two strings stay null until they are bound.
 */
package com.drasania.form;

import java.util.ArrayList;
import java.util.List;

import org.springframework.web.multipart.MultipartFile;

/**
 * What a form post binds: the uploaded files ("file" inputs), the kind of document they become
 * ("document" or "bookmark") and the name of the last file taken.
 */
public class FormEditProcessingCommand {

	/**
	 * Starts as an empty list so that a post without files can still be iterated. setFile replaces
	 * the whole list.
	 */
	private List<MultipartFile> file = new ArrayList<MultipartFile>();

	private String documentType;

	private String docName;

	public List<MultipartFile> getFile() {
		return file;
	}

	public void setFile(List<MultipartFile> file) {
		this.file = file;
	}

	public String getDocumentType() {
		return documentType;
	}

	public void setDocumentType(String documentType) {
		this.documentType = documentType;
	}

	public String getDocName() {
		return docName;
	}

	public void setDocName(String docName) {
		this.docName = docName;
	}
}
