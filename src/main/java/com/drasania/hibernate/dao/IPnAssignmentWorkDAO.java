/*
 * Declares queries over PnAssignmentWork entries on an IDAO with an Integer key. They cover
 * per-person work totals for date ranges, single entries by id, and BigDecimal sums of work per
 * object, person or space.
 */
package com.drasania.hibernate.dao;

import com.drasania.hibernate.model.PnAssignment;
import com.drasania.hibernate.model.PnAssignmentWork;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public interface IPnAssignmentWorkDAO extends IDAO<PnAssignmentWork, Integer>{

	List<PnAssignmentWork> getTotalWorkByDate(Integer[] personIds, Date startDate, Date endDate, Integer spaceId, Integer chargeCodeId);

    public PnAssignmentWork getWorkDetailsById(Integer workId);
	
	List<PnAssignment> getAssignmentWorkDetailsWithFilters(Integer[] personIds, Date startDate, Date endDate);
	
	/**
	 * Overloaded: this one takes a start and end date, and the next takes a single work date.
	 */
	BigDecimal getAssignmentWorkOfObjectOnDate(Integer objectId,Integer personId, Date startDate, Date endDate);
	
	BigDecimal getAssignmentWorkOfObjectOnDate(Integer objectId,Integer personId, Date workDate);
	
	List<PnAssignmentWork> getWeblogEntryWorkCaptureEntries(Integer weblogEntryId);

	BigDecimal getTotalAssignmentWorkOfObject(Integer objectId,Integer personId);
	
	/**
	 * Sums a person's work within a space between the two dates, returning BigDecimal so
	 * fractional amounts keep exact decimal values.
	 */
	BigDecimal getAssignmentWorkOfUserOnDate(Integer personId, Integer spaceId, Date startDate, Date endDate);
	
	Integer getLastTaskId(Integer personId);
}
