/*
 * Answers every work look-up with one native SQL query that sumByDate builds from a
 * done-or-assigned flag and the optional date bounds and person, in a read-only transaction; the
 * public overloads only fill unused arguments with null.
 */
package com.drasania.hibernate.service.impl;

import com.drasania.hibernate.model.PnResourceWorkingDates;
import com.drasania.hibernate.service.IPnAssignmentService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(readOnly = true)
public class PnAssignmentServiceImpl implements IPnAssignmentService {

	/**
	 * Picks PN_ASSIGNMENT_WORK by WORK_START; WORK_ASSIGNED picks PN_ASSIGNMENT by START_DATE.
	 */
	private static final boolean WORK_DONE = true;

	private static final boolean WORK_ASSIGNED = false;

	@Autowired
	private SessionFactory sessionFactory;

	public List<PnResourceWorkingDates> getWorkCapturedSummary(Integer[] projectIds) {
		return sumByDate(WORK_DONE, projectIds, null, null, null);
	}

	public List<PnResourceWorkingDates> getWorkDoneDetails(Integer[] projectIds) {
		return sumByDate(WORK_DONE, projectIds, null, null, null);
	}

	public List<PnResourceWorkingDates> getWorkDoneDetails(Integer[] projectIds, Date startDate, Date endDate) {
		return sumByDate(WORK_DONE, projectIds, startDate, endDate, null);
	}

	public List<PnResourceWorkingDates> getWorkDoneDetails(Integer[] projectIds, Date startDate, Date endDate, Integer personId) {
		return sumByDate(WORK_DONE, projectIds, startDate, endDate, personId);
	}

	public List<PnResourceWorkingDates> getWorkAssignDetails(Integer[] projectIds) {
		return sumByDate(WORK_ASSIGNED, projectIds, null, null, null);
	}

	public List<PnResourceWorkingDates> getWorkAssignDetails(Integer[] projectIds, Date startDate, Date endDate) {
		return sumByDate(WORK_ASSIGNED, projectIds, startDate, endDate, null);
	}

	public List<PnResourceWorkingDates> getWorkAssignDetails(Integer[] projectIds, Date startDate, Date endDate, Integer personId) {
		return sumByDate(WORK_ASSIGNED, projectIds, startDate, endDate, personId);
	}

	/**
	 * On the tasks of the projects, the work captured (not deleted) summed per date it was done,
	 * or the work of the active assignments summed per their start date; in date order. Person
	 * id null or 0 (the chart servlets' "all people") filters no person.
	 */
	private List<PnResourceWorkingDates> sumByDate(boolean done, Integer[] projectIds, Date startDate, Date endDate, Integer personId) {
		// After this a plain null test decides both whether the person clause is written and
		// whether it is bound, so the two cannot disagree.
		personId = (personId == null || personId == 0) ? null : personId;
		List<PnResourceWorkingDates> dates = new ArrayList<PnResourceWorkingDates>();
		// Returning early avoids running an IN list with no values.
		if (projectIds == null || projectIds.length == 0) {
			return dates;
		}
		// One DATE() expression is used to select, filter, group and order, so entries at 09:00
		// and 14:00 on one day add up to a single row.
		String day = done ? "DATE(X.WORK_START)" : "DATE(X.START_DATE)";
		// The joins lead from a task (OBJECT_ID) through its plan to the project space. Bounds
		// compare whole days, so an endDate at 10:00 still includes work started at 17:00 that
		// day; undated rows are left out rather than forming a null group.
		Query query = sessionFactory.getCurrentSession().createSQLQuery("SELECT " + day + ", SUM(X.WORK) FROM "
				+ (done ? "PN_ASSIGNMENT_WORK X" : "PN_ASSIGNMENT X")
				+ " JOIN PN_PLAN_HAS_TASK PHT ON PHT.TASK_ID = X.OBJECT_ID JOIN PN_SPACE_HAS_PLAN SHP ON SHP.PLAN_ID = PHT.PLAN_ID"
				+ " WHERE SHP.SPACE_ID IN (:projectIds) AND " + (done ? "X.IS_DELETED = '0'" : "X.RECORD_STATUS = 'A'") + " AND " + day + " IS NOT NULL"
				+ (startDate == null ? "" : " AND " + day + " >= DATE(:startDate)")
				+ (endDate == null ? "" : " AND " + day + " <= DATE(:endDate)")
				+ (personId == null ? "" : " AND X.PERSON_ID = :personId")
				+ " GROUP BY " + day + " ORDER BY " + day);
		// Expands into one placeholder per project id.
		query.setParameterList("projectIds", Arrays.asList(projectIds));
		// Each bind matches a clause added above under the same test; a clause without its bind,
		// or a bind without its clause, makes Hibernate reject the query.
		if (startDate != null) {
			query.setTimestamp("startDate", startDate);
		}
		if (endDate != null) {
			query.setTimestamp("endDate", endDate);
		}
		if (personId != null) {
			query.setInteger("personId", personId);
		}
		// Each row is [day, sum]; the sum's numeric class depends on the driver, so it is read
		// through Number.
		for (Object result : query.list()) {
			Object[] row = (Object[]) result;
			dates.add(new PnResourceWorkingDates((Date) row[0], ((Number) row[1]).doubleValue()));
		}
		return dates;
	}
}
