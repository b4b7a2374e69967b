/*
 * Reads projects and their tasks with native SQL through Hibernate's current session, in read-only
 * Spring transactions. Each query is assembled from shared string pieces: PROJECTS plus the
 * OF_BUSINESS and OF_MEMBER filters for the project lists, and PROJECT_TASKS plus ACTIVE_TASKS for
 * the schedule, the count and the task list. That way the active-task rule is written once. All
 * project finders go through projects(), which binds only the parameters whose pieces were
 * appended. Both task-list methods go through tasks(), which adds optional grouping columns and
 * paging.
 */
package com.drasania.hibernate.service.impl;

import com.drasania.hibernate.model.PnProjectSpace;
import com.drasania.hibernate.model.PnTask;
import com.drasania.hibernate.model.project_space.ProjectSchedule;
import com.drasania.hibernate.service.IPnProjectSpaceService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(readOnly = true)
public class PnProjectSpaceServiceImpl implements IPnProjectSpaceService {

	/**
	 * Base of every project list: active projects only. The filters below are appended as AND
	 * clauses, so they must come after it.
	 */
	private static final String PROJECTS = "SELECT P.PROJECT_ID, P.PROJECT_NAME FROM PN_PROJECT_SPACE P WHERE P.RECORD_STATUS = 'A'";

	/**
	 * Keeps projects that are active children of :businessId. projects() binds this parameter only
	 * when businessId is non-null.
	 */
	private static final String OF_BUSINESS = " AND P.PROJECT_ID IN (SELECT CHILD_SPACE_ID FROM PN_SPACE_HAS_SPACE WHERE PARENT_SPACE_ID = :businessId AND RECORD_STATUS = 'A')";

	/**
	 * Keeps projects in which :personId has an active membership row.
	 */
	private static final String OF_MEMBER = " AND P.PROJECT_ID IN (SELECT SPACE_ID FROM PN_SPACE_HAS_PERSON WHERE PERSON_ID = :personId AND RECORD_STATUS = 'A')";

	/** Active tasks (alias T) of the project :projectId. */
	private static final String PROJECT_TASKS = " FROM PN_SPACE_HAS_PLAN SHP JOIN PN_PLAN_HAS_TASK PHT ON PHT.PLAN_ID = SHP.PLAN_ID JOIN PN_TASK T ON T.TASK_ID = PHT.TASK_ID";

	/**
	 * Must follow PROJECT_TASKS and any extra joins, because it names the SHP and T aliases. Only
	 * TASK_TYPE 'task' rows pass, so every count and list here leaves out other task types.
	 */
	private static final String ACTIVE_TASKS = " WHERE SHP.SPACE_ID = :projectId AND T.RECORD_STATUS = 'A' AND T.TASK_TYPE = 'task'";

	/**
	 * Correlated on T, so it only works where T is in scope. The schedule query uses it negated to
	 * count unassigned tasks.
	 */
	private static final String ASSIGNED = "EXISTS (SELECT 1 FROM PN_ASSIGNMENT A WHERE A.OBJECT_ID = T.TASK_ID AND A.RECORD_STATUS = 'A')";

	@Autowired
	private SessionFactory sessionFactory;

	public List<PnProjectSpace> getProjectsByBusinessAndUserId(int businessId, Integer personId) {
		return projects(PROJECTS + OF_BUSINESS + OF_MEMBER, businessId, personId);
	}

	public List<PnProjectSpace> getProjectsByMemberId(int personId) {
		// The null business id keeps projects() from binding :businessId, which this SQL does not
		// contain.
		return projects(PROJECTS + OF_MEMBER, null, personId);
	}

	public List<PnProjectSpace> getProjectsByBusinessId(int businessId) {
		return projects(PROJECTS + OF_BUSINESS, businessId, null);
	}

	/**
	 * Same result as getProjectsByMemberId: visibility here means active membership only.
	 */
	public List<PnProjectSpace> getProjectsVisbleByUser(int personId) {
		return getProjectsByMemberId(personId);
	}

	private List<PnProjectSpace> projects(String sql, Integer businessId, Integer personId) {
		// The ORDER BY is appended after all filters. PROJECT_ID breaks ties between projects with
		// the same name.
		Query query = sessionFactory.getCurrentSession().createSQLQuery(sql + " ORDER BY P.PROJECT_NAME, P.PROJECT_ID");
		if (businessId != null) {
			query.setInteger("businessId", businessId);
		}
		if (personId != null) {
			query.setInteger("personId", personId);
		}
		List<PnProjectSpace> projects = new ArrayList<PnProjectSpace>();
		for (Object row : query.list()) {
			projects.add(new PnProjectSpace((Integer) ((Object[]) row)[0], (String) ((Object[]) row)[1]));
		}
		return projects;
	}

	public PnProjectSpace getProjectSpace(int projectId) {
		// get returns null when no row has that id. Unlike getProjectDetailsWithRecordStatus, it
		// ignores RECORD_STATUS.
		return (PnProjectSpace) sessionFactory.getCurrentSession().get(PnProjectSpace.class, projectId);
	}

	public PnProjectSpace getProjectDetailsWithRecordStatus(int projectId) {
		// HQL on the mapped entity. uniqueResult gives null when the project is missing or
		// inactive.
		return (PnProjectSpace) sessionFactory.getCurrentSession()
				.createQuery("from PnProjectSpace where projectId = :projectId and recordStatus = 'A'")
				.setInteger("projectId", projectId).uniqueResult();
	}

	/**
	 * Completed tasks are at 100 percent; late ones are not and their finish date has passed;
	 * unassigned ones have no active assignment. The actual start is the earliest of the tasks.
	 */
	public ProjectSchedule getProjectSchedule(int projectId) {
		// Returns one aggregate row over the project's active tasks. COUNT skips nulls, so each
		// CASE without an ELSE counts 1 for a matching task and nothing otherwise. For example,
		// take tasks at 100, at 40 with a past finish date, and at 0 with a future finish and no
		// assignment: this gives 1 completed, 1 late and 1 unassigned. A task whose percent or
		// finish date is null is never counted as late.
		Object[] row = (Object[]) sessionFactory.getCurrentSession().createSQLQuery("SELECT MIN(T.ACTUAL_START),"
				+ " COUNT(CASE WHEN T.WORK_PERCENT_COMPLETE >= 100 THEN 1 END),"
				+ " COUNT(CASE WHEN T.WORK_PERCENT_COMPLETE < 100 AND T.DATE_FINISH < NOW() THEN 1 END),"
				+ " COUNT(CASE WHEN NOT " + ASSIGNED + " THEN 1 END)" + PROJECT_TASKS + ACTIVE_TASKS)
				.setInteger("projectId", projectId).uniqueResult();
		// An aggregate without GROUP BY always returns exactly one row. For a project with no
		// tasks, MIN gives a null start date and all three counts are 0.
		return new ProjectSchedule((Date) row[0], ((Number) row[1]).intValue(), ((Number) row[2]).intValue(), ((Number) row[3]).intValue());
	}

	public List<PnTask> getProjectTaskList(String projectId, Integer offset, Integer range) {
		return tasks(projectId, offset, range, null);
	}

	public Long getProjectTaskListCount(String projectId) {
		// Counts the same rows that the ungrouped, unpaged task list returns. parseInt throws
		// NumberFormatException on a non-numeric id.
		return ((Number) sessionFactory.getCurrentSession().createSQLQuery("SELECT COUNT(*)" + PROJECT_TASKS + ACTIVE_TASKS)
				.setInteger("projectId", Integer.parseInt(projectId)).uniqueResult()).longValue();
	}

	public List<PnTask> getProjectTaskListForMobile(String projectId, String offset, String range, String groupBy) {
		// Integer.valueOf throws NumberFormatException on a null or non-numeric offset or range,
		// so both must be given. A groupBy other than "user" or "iteration" lists the tasks
		// ungrouped.
		return tasks(projectId, Integer.valueOf(offset), Integer.valueOf(range), groupBy);
	}

	private List<PnTask> tasks(String projectId, Integer offset, Integer range, String groupBy) {
		String group = "";
		String order = "";
		// group carries both the extra select columns and the FROM part, because it is spliced
		// between the select list and ACTIVE_TASKS. The ungrouped case uses PROJECT_TASKS alone.
		if ("user".equals(groupBy)) {
			// The LEFT JOIN repeats a task once per active assignee and keeps unassigned tasks
			// with null group columns. A task with two assignees therefore appears twice, and
			// paging counts both rows.
			group = ", GP.PERSON_ID, GP.DISPLAY_NAME" + PROJECT_TASKS + " LEFT JOIN PN_ASSIGNMENT GA ON GA.OBJECT_ID = T.TASK_ID AND GA.RECORD_STATUS = 'A'"
					+ " LEFT JOIN PN_PERSON GP ON GP.PERSON_ID = GA.PERSON_ID";
			order = "GP.DISPLAY_NAME, GP.PERSON_ID, ";
		} else if ("iteration".equals(groupBy)) {
			// Tasks without a matching phase keep null group columns and sort by the null
			// SEQUENCE.
			group = ", PH.PHASE_ID, PH.PHASE_NAME" + PROJECT_TASKS + " LEFT JOIN PN_PHASE PH ON PH.PHASE_ID = T.PHASE_ID";
			order = "PH.SEQUENCE, PH.PHASE_ID, ";
		} else {
			group = PROJECT_TASKS;
		}
		// The subquery joins the names of the task's active assignees in name order, such as "A,
		// B". It gives null when there are none. GROUP_CONCAT with SEPARATOR is MySQL syntax.
		Query query = sessionFactory.getCurrentSession().createSQLQuery("SELECT T.TASK_ID, T.TASK_NAME, T.WORK, T.WORK_UNITS, T.DURATION,"
				+ " T.DURATION_UNITS, T.WORK_PERCENT_COMPLETE, T.DATE_START, T.DATE_FINISH, T.PRIORITY, T.WHEN_TO_WORK,"
				+ " (SELECT GROUP_CONCAT(P.DISPLAY_NAME ORDER BY P.DISPLAY_NAME SEPARATOR ', ') FROM PN_ASSIGNMENT A JOIN PN_PERSON P ON P.PERSON_ID = A.PERSON_ID"
				+ " WHERE A.OBJECT_ID = T.TASK_ID AND A.RECORD_STATUS = 'A')" + group + ACTIVE_TASKS + " ORDER BY " + order + "T.SEQ, T.TASK_ID")
				.setInteger("projectId", Integer.parseInt(projectId));
		// Offset and range apply to the ordered rows, so under user grouping they count the
		// repeated task rows.
		if (offset != null) {
			query.setFirstResult(offset);
		}
		if (range != null) {
			query.setMaxResults(range);
		}
		List<PnTask> tasks = new ArrayList<PnTask>();
		for (Object result : query.list()) {
			Object[] row = (Object[]) result;
			PnTask task = new PnTask();
			task.setTaskId((Integer) row[0]);
			task.setTaskName((String) row[1]);
			task.setWork((BigDecimal) row[2]);
			task.setWorkUnits((Integer) row[3]);
			task.setDuration((BigDecimal) row[4]);
			task.setDurationUnits((Integer) row[5]);
			task.setWorkPercentComplete((BigDecimal) row[6]);
			task.setDateStart((Date) row[7]);
			task.setDateFinish((Date) row[8]);
			task.setPriority((Integer) row[9]);
			task.setWhenToWork((Integer) row[10]);
			// A task with no assignee gets an empty string rather than null.
			task.setAssignmentNameString(row[11] == null ? "" : row[11].toString());
			// Only the grouped queries return columns 12 and 13. The group id is turned into a
			// string because its numeric type depends on the driver.
			if (row.length > 12) {
				task.setDynamicGroupById(row[12] == null ? null : row[12].toString());
				task.setDynamicGroupByName((String) row[13]);
			}
			tasks.add(task);
		}
		return tasks;
	}
}
