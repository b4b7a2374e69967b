/*
 * A Spring service bean registered as "pnAssignmentWorkService" that hands each call straight to
 * IPnAssignmentWorkDAO and returns the DAO's result unchanged. It adds no checks, defaults or
 * conversions of its own, so null arguments, empty arrays and date ranges mean whatever the DAO
 * makes of them. Callers use this interface as the entry point for work records, totals and
 * lookups.
 */
package com.drasania.hibernate.service.impl;

import com.drasania.hibernate.dao.IPnAssignmentWorkDAO;
import com.drasania.hibernate.model.PnAssignment;
import com.drasania.hibernate.model.PnAssignmentWork;
import com.drasania.hibernate.service.IPnAssignmentWorkService;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("pnAssignmentWorkService")
public class PnAssignmentWorkServiceImpl implements IPnAssignmentWorkService {

	private static Logger log = Logger.getLogger(PnAssignmentWorkServiceImpl.class);
	
	/**
	 * Spring injects the DAO on this field. Every method below dereferences it, so an instance
	 * built outside the container needs setPnAssignmentWorkDAO called first, or each call throws
	 * NullPointerException.
	 */
	@Autowired
	private IPnAssignmentWorkDAO pnAssignmentWorkDAO;

	public void setPnAssignmentWorkDAO(IPnAssignmentWorkDAO pnAssignmentWorkDAO) {
		this.pnAssignmentWorkDAO = pnAssignmentWorkDAO;
	}
	
	public PnAssignmentWork getAssignmentWork(Integer assignmentWorkId) {
		return pnAssignmentWorkDAO.findByPimaryKey(assignmentWorkId);
	}
	
	/**
	 * Returns the Integer that the DAO's create hands back, without reading or changing it here.
	 */
	public Integer saveAssignmentWork(PnAssignmentWork pnAssignmentWork) {
		return pnAssignmentWorkDAO.create(pnAssignmentWork);
	}

	public void deleteAssignmentWork(PnAssignmentWork pnAssignmentWork) {
		pnAssignmentWorkDAO.delete(pnAssignmentWork);
	}

	public void updateAssignmentWork(PnAssignmentWork pnAssignmentWork) {
		pnAssignmentWorkDAO.update(pnAssignmentWork);
	}

	/**
	 * All five filters go to the DAO as given. A null spaceId, null chargeCodeId or an empty
	 * personIds array is not replaced or rejected at this layer.
	 */
	public List<PnAssignmentWork> getTotalWorkByDate(Integer[] personIds,
			Date startDate, Date endDate, Integer spaceId, Integer chargeCodeId) {
		return pnAssignmentWorkDAO.getTotalWorkByDate(personIds, startDate, endDate, spaceId, 
									chargeCodeId);
	}

	public PnAssignmentWork getWorkDetailsById(Integer assignmentWorkId) {
		return pnAssignmentWorkDAO.getWorkDetailsById(assignmentWorkId);
	}
	
	public List<PnAssignment> getAssignmentWorkDetailsWithFilters(
			Integer[] personIds, Date startDate, Date endDate) {
		return pnAssignmentWorkDAO.getAssignmentWorkDetailsWithFilters(personIds, startDate, endDate);
	}
	/**
	 * Two overloads share this name. This one takes a start and end date; the next takes a single
	 * workDate. Each forwards to the DAO overload with the same parameters and returns its
	 * BigDecimal as is.
	 */
	public BigDecimal getAssignmentWorkOfObjectOnDate(Integer objectId,
			Integer personId, Date startDate, Date endDate) {
		return pnAssignmentWorkDAO.getAssignmentWorkOfObjectOnDate(objectId, personId, startDate, endDate);
	}

	public BigDecimal getAssignmentWorkOfObjectOnDate(Integer objectId,
			Integer personId, Date workDate) {
		return pnAssignmentWorkDAO.getAssignmentWorkOfObjectOnDate(objectId, personId, workDate);
	}

	/**
	 * The weblogEntryId is passed unchanged. The returned list comes straight from the DAO, with
	 * no copy or filtering.
	 */
	public List<PnAssignmentWork> getWeblogEntryWorkCaptureEntries(
			Integer weblogEntryId) {
		return pnAssignmentWorkDAO.getWeblogEntryWorkCaptureEntries(weblogEntryId);
	}

	public BigDecimal getTotalAssignmentWorkOfObject(Integer objectId,
			Integer personId) {
		return pnAssignmentWorkDAO.getTotalAssignmentWorkOfObject(objectId, personId);
	}

	public BigDecimal getAssignmentWorkOfUserOnDate(Integer personId,
			Integer spaceId, Date startDate, Date endDate) {
		return pnAssignmentWorkDAO.getAssignmentWorkOfUserOnDate(personId, spaceId, startDate, endDate);
	}

	/**
	 * Returns the DAO's Integer unchanged, so any null it gives reaches the caller.
	 */
	public Integer getLastTaskId(Integer userId) {
		return pnAssignmentWorkDAO.getLastTaskId(userId);
	}
}
