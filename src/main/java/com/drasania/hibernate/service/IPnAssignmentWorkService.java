/*
 * Declares reads and writes of captured work entries (PnAssignmentWork): single entries by id,
 * totals of work as BigDecimal for an object, person, space or date span, lists by people and
 * dates, and the last task id of a user.
 */
package com.drasania.hibernate.service;

import com.drasania.hibernate.model.PnAssignment;
import com.drasania.hibernate.model.PnAssignmentWork;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public interface IPnAssignmentWorkService {

	PnAssignmentWork getAssignmentWork(Integer assignmentWorkId);

	Integer saveAssignmentWork(PnAssignmentWork pnAssignmentWork);

	void deleteAssignmentWork(PnAssignmentWork pnAssignmentWork);

	void updateAssignmentWork(PnAssignmentWork pnAssignmentWork);

	List<PnAssignmentWork> getTotalWorkByDate(Integer[] personIds, Date startDate, Date endDate, Integer spaceId, Integer chargeCodeId);

	PnAssignmentWork getWorkDetailsById(Integer assignmentWorkId);

	/**
	 * Returns assignments, not work entries, for the given people and date span.
	 */
	List<PnAssignment> getAssignmentWorkDetailsWithFilters(Integer[] personIds, Date startDate, Date endDate);

	BigDecimal getAssignmentWorkOfObjectOnDate(Integer objectId, Integer personId, Date startDate, Date endDate);

	/**
	 * One-day form of the overload above, which takes a start and an end date.
	 */
	BigDecimal getAssignmentWorkOfObjectOnDate(Integer objectId, Integer personId, Date workDate);

	List<PnAssignmentWork> getWeblogEntryWorkCaptureEntries(Integer weblogEntryId);

	BigDecimal getTotalAssignmentWorkOfObject(Integer objectId, Integer personId);

	BigDecimal getAssignmentWorkOfUserOnDate(Integer personId, Integer spaceId, Date startDate, Date endDate);

	Integer getLastTaskId(Integer userId);
}
