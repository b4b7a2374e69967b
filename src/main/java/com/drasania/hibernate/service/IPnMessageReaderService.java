/*
 * Declares read-state queries that name the person by a String id; in PnMessageReaderServiceImpl
 * the counts cover only active messages.
 */
package com.drasania.hibernate.service;

/**
 * Which messages a person has read.
 */
public interface IPnMessageReaderService {

	/**
	 * True when at least one read row links the person to this active message.
	 */
	boolean isMessageRead(Integer messageId, String personId);

	/**
	 * The number of posts about an object that the person has read.
	 */
	int getTotalReadCountOfObject(String personId, Integer objectId);

	/**
	 * The number of comments on a post that the person has read.
	 */
	int getTotalBlogReadCount(String personId, Integer messageId);

	/**
	 * The number of posts in a project that the person has read.
	 */
	int getTotalReadCountOfProject(String personId, int projectId);
}
