/*
 * Declares per-date work sums over a set of projects, each as a list of PnResourceWorkingDates;
 * the done and assigned look-ups each come in overloads that add a date range and then one person.
 */
package com.drasania.hibernate.service;

import com.drasania.hibernate.model.PnResourceWorkingDates;

import java.util.Date;
import java.util.List;

/**
 * Work done (captured on assignments) and work assigned on the tasks of projects, summed per
 * date. Dates bound the range inclusively; a null one leaves it open.
 */
public interface IPnAssignmentService {

	/**
	 * PnAssignmentServiceImpl answers this exactly as it answers getWorkDoneDetails(projectIds).
	 */
	List<PnResourceWorkingDates> getWorkCapturedSummary(Integer[] projectIds);

	List<PnResourceWorkingDates> getWorkDoneDetails(Integer[] projectIds);

	List<PnResourceWorkingDates> getWorkDoneDetails(Integer[] projectIds, Date startDate, Date endDate);

	List<PnResourceWorkingDates> getWorkDoneDetails(Integer[] projectIds, Date startDate, Date endDate, Integer personId);

	List<PnResourceWorkingDates> getWorkAssignDetails(Integer[] projectIds);

	List<PnResourceWorkingDates> getWorkAssignDetails(Integer[] projectIds, Date startDate, Date endDate);

	/**
	 * In PnAssignmentServiceImpl a person id of 0, like null, filters no person.
	 */
	List<PnResourceWorkingDates> getWorkAssignDetails(Integer[] projectIds, Date startDate, Date endDate, Integer personId);
}
