/*
 * Declares project look-ups narrowed by business, membership and record status, a project's
 * schedule summary, and its paged task list. The task methods take the project id as a String, and
 * the mobile variant also takes offset and range as Strings with a grouping choice.
 */
package com.drasania.hibernate.service;

import com.drasania.hibernate.model.PnProjectSpace;
import com.drasania.hibernate.model.PnTask;
import com.drasania.hibernate.model.project_space.ProjectSchedule;

import java.util.List;

/**
 * Projects, their schedule summary and their tasks.
 */
public interface IPnProjectSpaceService {

	/** Active projects of a business that the person is a member of, by name. */
	List<PnProjectSpace> getProjectsByBusinessAndUserId(int businessId, Integer personId);

	/** Active projects the person is a member of, by name. */
	List<PnProjectSpace> getProjectsByMemberId(int personId);

	/** Active projects of a business, by name. */
	List<PnProjectSpace> getProjectsByBusinessId(int businessId);

	/** Projects the person may see (those they are a member of), by name. */
	List<PnProjectSpace> getProjectsVisbleByUser(int personId);

	/** The project, or null. */
	PnProjectSpace getProjectSpace(int projectId);

	/** The project if it is active, or null. */
	PnProjectSpace getProjectDetailsWithRecordStatus(int projectId);

	/**
	 * Returns the actual start with the completed, late and unassigned task counts as one
	 * ProjectSchedule.
	 */
	ProjectSchedule getProjectSchedule(int projectId);

	/** Active tasks of the project in plan order, from offset, at most range of them (null: all). */
	List<PnTask> getProjectTaskList(String projectId, Integer offset, Integer range);

	/**
	 * Counts the tasks getProjectTaskList pages through, so a caller can size its pages.
	 */
	Long getProjectTaskListCount(String projectId);

	/**
	 * A page of the project's active tasks, grouped by assignee ("user") or by phase
	 * ("iteration"), or in plan order.
	 */
	List<PnTask> getProjectTaskListForMobile(String projectId, String offset, String range, String groupBy);
}
