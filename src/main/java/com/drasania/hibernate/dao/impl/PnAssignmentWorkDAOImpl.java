/*
 * Reads and writes captured work with HQL built from shared fragments: WORK for live work rows,
 * ASSIGNED_WORK for work joined to its assignment, and IN_RANGE for the date window, whose dates
 * range binds. Every query runs on the current session, which the class-level @Transactional
 * provides when the call goes through the Spring proxy. Sums go through sum, so matching no rows
 * gives zero instead of null.
 */
package com.drasania.hibernate.dao.impl;

import com.drasania.hibernate.dao.IPnAssignmentWorkDAO;
import com.drasania.hibernate.model.PnAssignment;
import com.drasania.hibernate.model.PnAssignmentWork;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.time.DateUtils;
import org.hibernate.Query;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Work captured on assignments (PN_ASSIGNMENT_WORK); rows marked deleted are left out. A date
 * range takes the work that starts on any day from the start date through the end date. A new
 * row takes its id from the object sequence.
 */
@Transactional
@Repository
public class PnAssignmentWorkDAOImpl extends AbstractHibernateAnnotatedDAO<PnAssignmentWork, Integer> implements IPnAssignmentWorkDAO {

	private static final String WORK = " from PnAssignmentWork aw where aw.isDeleted = '0' ";

	/**
	 * This is a half-open window on the start time. range binds startDate to midnight of the first
	 * day and endDate to midnight after the last day, so a start at 23:59 on the last day is still
	 * included.
	 */
	private static final String IN_RANGE = " and aw.workStart >= :startDate and aw.workStart < :endDate ";

	/** Work joined to its assignment. */
	private static final String ASSIGNED_WORK = " from PnAssignmentWork aw, PnAssignment a where aw.isDeleted = '0'"
			+ " and a.comp_id.personId = aw.personId and a.comp_id.objectId = aw.objectId ";

	public PnAssignmentWorkDAOImpl() {
		super(PnAssignmentWork.class);
	}

	@Override
	public Integer create(PnAssignmentWork pnAssignmentWork) {
		// The id is taken from the shared object sequence before saving, because the id is
		// assigned rather than generated. save then returns that id as the key.
		pnAssignmentWork.setAssignmentWorkId(nextObjectId());
		return super.create(pnAssignmentWork);
	}

	/**
	 * Each person's work per day in the range, in the space and charge code when given.
	 */
	@SuppressWarnings("unchecked")
	public List<PnAssignmentWork> getTotalWorkByDate(Integer[] personIds, Date startDate, Date endDate, Integer spaceId, Integer chargeCodeId) {
		// Each row is built with the PnAssignmentWork(personId, workStart, work) constructor,
		// holding the day from date(aw.workStart) and that day's summed work, ordered by person
		// and then by day. The space and charge code conditions are added only when given. Their
		// parameters are bound below under the same tests, because Hibernate rejects binding a
		// name that the query does not contain.
		Query query = range(query("select new PnAssignmentWork(aw.personId, date(aw.workStart), sum(aw.work))" + ASSIGNED_WORK
				+ "and aw.personId in (:personIds)" + IN_RANGE + (spaceId == null ? "" : " and a.comp_id.spaceId = :spaceId")
				+ (chargeCodeId == null ? "" : " and a.chargeCodeId = :chargeCodeId")
				+ " group by aw.personId, date(aw.workStart) order by aw.personId, date(aw.workStart)"), startDate, endDate);
		// The array is bound as a list to fill the IN clause.
		query.setParameterList("personIds", Arrays.asList(personIds));
		if (spaceId != null) {
			query.setInteger("spaceId", spaceId);
		}
		if (chargeCodeId != null) {
			query.setInteger("chargeCodeId", chargeCodeId);
		}
		return query.list();
	}

	public PnAssignmentWork getWorkDetailsById(Integer workId) {
		// Returns null when no row has this id or when the row is marked deleted.
		return (PnAssignmentWork) query(WORK + "and aw.assignmentWorkId = :workId").setInteger("workId", workId).uniqueResult();
	}

	/**
	 * The assignments of the persons that have work in the range.
	 */
	@SuppressWarnings("unchecked")
	public List<PnAssignment> getAssignmentWorkDetailsWithFilters(Integer[] personIds, Date startDate, Date endDate) {
		// distinct keeps an assignment once even when it has several work rows in the range.
		return range(query("select distinct a" + ASSIGNED_WORK + "and aw.personId in (:personIds)" + IN_RANGE), startDate, endDate)
				.setParameterList("personIds", Arrays.asList(personIds)).list();
	}

	public BigDecimal getAssignmentWorkOfObjectOnDate(Integer objectId, Integer personId, Date startDate, Date endDate) {
		// Sums the person's work on the object for every start from the first day through the last
		// day. Gives zero when there is none.
		return sum(range(objectWork(objectId, personId, IN_RANGE), startDate, endDate));
	}

	public BigDecimal getAssignmentWorkOfObjectOnDate(Integer objectId, Integer personId, Date workDate) {
		// Using the same date as start and end gives a one-day window: any start from that day's
		// midnight up to the next midnight.
		return getAssignmentWorkOfObjectOnDate(objectId, personId, workDate, workDate);
	}

	@SuppressWarnings("unchecked")
	public List<PnAssignmentWork> getWeblogEntryWorkCaptureEntries(Integer weblogEntryId) {
		return query(WORK + "and aw.weblogEntryId = :weblogEntryId order by aw.workStart").setInteger("weblogEntryId", weblogEntryId).list();
	}

	public BigDecimal getTotalAssignmentWorkOfObject(Integer objectId, Integer personId) {
		// With an empty condition the sum covers the object's work on every date.
		return sum(objectWork(objectId, personId, ""));
	}

	/**
	 * A person's work in the range, in the space when given.
	 */
	public BigDecimal getAssignmentWorkOfUserOnDate(Integer personId, Integer spaceId, Date startDate, Date endDate) {
		// personId is bound on the query that range returns. spaceId is bound only when its
		// condition was added.
		Query query = range(query("select sum(aw.work)" + ASSIGNED_WORK + "and aw.personId = :personId" + IN_RANGE
				+ (spaceId == null ? "" : " and a.comp_id.spaceId = :spaceId")), startDate, endDate).setInteger("personId", personId);
		if (spaceId != null) {
			query.setInteger("spaceId", spaceId);
		}
		return sum(query);
	}

	/**
	 * The task the person last captured work on, or null.
	 */
	public Integer getLastTaskId(Integer personId) {
		// The latest workEnd wins, and among equal ends the higher id wins. setMaxResults(1) keeps
		// a single row, so uniqueResult does not fail when the person has several. Only objects of
		// type 'task' count, and deleted rows never do.
		return (Integer) query("select aw.objectId from PnAssignmentWork aw, PnObject o where aw.isDeleted = '0' and aw.personId = :personId"
				+ " and o.objectId = aw.objectId and o.objectType = 'task' order by aw.workEnd desc, aw.assignmentWorkId desc")
				.setInteger("personId", personId).setMaxResults(1).uniqueResult();
	}

	/**
	 * condition is appended after the object and person tests, so it must be empty or begin with "
	 * and". When IN_RANGE is passed, the caller must still pass the query through range to bind
	 * its dates.
	 */
	private Query objectWork(Integer objectId, Integer personId, String condition) {
		return query("select sum(aw.work)" + WORK + "and aw.objectId = :objectId and aw.personId = :personId" + condition)
				.setInteger("objectId", objectId).setInteger("personId", personId);
	}

	private Query range(Query query, Date startDate, Date endDate) {
		// Truncation drops the time of day. For example, a start of day 5 at 14:00 and an end of
		// day 7 at 09:00 become day 5 at 00:00 and day 8 at 00:00, so every start on days 5
		// through 7 is in.
		return query.setTimestamp("startDate", DateUtils.truncate(startDate, Calendar.DATE)).setTimestamp("endDate", DateUtils.addDays(DateUtils.truncate(endDate, Calendar.DATE), 1));
	}

	private BigDecimal sum(Query query) {
		BigDecimal sum = (BigDecimal) query.uniqueResult();
		// A sum over no rows comes back as null, and zero is returned in its place.
		return sum == null ? BigDecimal.ZERO : sum;
	}

	private Query query(String hql) {
		return getSessionFactory().getCurrentSession().createQuery(hql);
	}
}
