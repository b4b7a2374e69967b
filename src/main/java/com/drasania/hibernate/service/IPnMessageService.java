package com.drasania.hibernate.service;

import com.drasania.hibernate.model.PnMessages;

import java.util.List;

/**
 * Posts about tasks and projects (comments on posts are counted on their post, not listed).
 * Every member of a space sees all its posts; personId names the viewer.
 */
public interface IPnMessageService {

	/**
	 * The number of posts in a project.
	 */
	Integer getCountOfMessagesForProject(int projectId, int personId);

	/**
	 * Posts in a project, newest first, from offset, at most count.
	 */
	List<PnMessages> getMessagesForProject(int projectId, int personId, int offset, Integer count);

	/**
	 * The number of posts about an object.
	 */
	Integer getCountOfMessagesForObject(Integer objectId, String personId);

	/**
	 * Posts about an object, newest first, from offset, at most count.
	 */
	List<PnMessages> getMessagesOfObject(Integer objectId, String personId, Integer offset, Integer count);

	/**
	 * Posts about objects of the given type ("task") assigned to the person, newest first, from
	 * offset, whose text contains searchText ("" for all).
	 */
	List<PnMessages> getUserMessages(String objectType, int offset, String personId, String searchText);
}
