package com.drasania.hibernate.dao;

import com.drasania.hibernate.model.PnAssignment;
import com.drasania.hibernate.model.PnAssignmentWork;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Data access for PnAssignmentWork, keyed by a plain Integer id.
 */
public interface IPnAssignmentWorkDAO extends IDAO<PnAssignmentWork, Integer>{

	List<PnAssignmentWork> getTotalWorkByDate(Integer[] ids, Date date, Date currentWeekEndDate, Integer i, Integer timeValue);

    public PnAssignmentWork getWorkDetailsById(Integer workId);
	
	List<PnAssignment> getAssignmentWorkDetailsWithFilters(Integer[] projectIds, Date startDate, Date endDate);
	
	/**
	 * Overloaded: this one takes a start and end date, and the next takes a single created date.
	 */
	BigDecimal getAssignmentWorkOfObjectOnDate(Integer objectId,Integer personId, Date startDate, Date endDate);
	
	BigDecimal getAssignmentWorkOfObjectOnDate(Integer objectId,Integer personId, Date createdDate);
	
	List<PnAssignmentWork> getWeblogEntryWorkCaptureEntries(Integer weblogAttachmentId);

	BigDecimal getTotalAssignmentWorkOfObject(Integer objectId,Integer personId);
	
	/**
	 * createdDateUTC is an Integer, not a Date.
	 */
	BigDecimal getAssignmentWorkOfUserOnDate(Integer createdDateUTC, Integer personId, Date currentWeekStartDate, Date currentWeekEndDate);
	
	Integer getLastTaskId(Integer assignmentId);
}
