/*
 * Declares the query contract for PnAssignment records. Its lookups filter by arrays of resource
 * or person ids, by project or business ids and by date ranges, and return assignments, teammates,
 * report users or PnResourceWorkingDates rows. It extends IDAO with PnAssignment and
 * PnAssignmentPK as type arguments, so generic operations come from there and only the specialised
 * queries are declared here. Several methods return a raw List, so callers must cast the elements
 * themselves because the interface does not fix their type.
 */
package com.drasania.hibernate.dao;

import com.drasania.hibernate.model.PnAssignment;
import com.drasania.hibernate.model.PnAssignmentPK;
import com.drasania.hibernate.model.PnResourceWorkingDates;
import com.drasania.hibernate.model.project_space.Teammate;
import com.drasania.hibernate.model.resource_reports.ReportUser;

import java.util.Date;
import java.util.List;

public interface IPnAssignmentDAO extends IDAO<PnAssignment, PnAssignmentPK>
{

	/**
	 * Takes an array of resource ids rather than a single id, so one call covers several resources
	 * over the same start and end dates.
	 */
	List<PnAssignment> getAssigmentsList(final Integer[] resourceId, final Date startDate, final Date endDate);

	List<PnAssignment> getCurrentAssigmentsListForProject(final Integer projectId, final Integer[] resourceId, final Date date);

	/**
	 * The only query in this interface that declares a checked Exception, so callers must catch or
	 * rethrow it, unlike the sibling queries.
	 */
	List<PnAssignment> getAllCurrentAssigments(final Integer[] resourceId, final Date date) throws Exception;

	List<PnAssignment> getTodaysAssigmentsListForProject(final Integer projectId, final Integer[] resourceId, final Date date);

	@SuppressWarnings("rawtypes")
	List getWorkSumByMonthForUsers(Integer[] personIds, Integer[] projectIds, Date startDate, Date endDate);

	@SuppressWarnings("rawtypes")
	@Deprecated
	List getResourceAssignmentSummary(Integer projectId, Integer personId, Date startDate, Date endDate);

	@SuppressWarnings("rawtypes")
	List getResourceAssignmentSummaryByBusiness(Integer businessId, Integer personId, Date startDate, Date endDate);

	List<PnAssignment> getResourceAssignmentDetails(Integer businessId, Integer[] personIds, Date startDate, Date endDate);

	List<PnAssignment> getOverAllocatedResources(Integer projectId);

	@SuppressWarnings("rawtypes")
	List getWorkSumByMonthForBusiness(Integer businessId, Integer projectId, Date startDate, Date endDate);

	List<PnAssignment> getOverAssignedResources(Integer projectId, Date startDate, Date endDate);

	/**
	 * Unlike the neighbouring queries, resources arrives as one String rather than an Integer
	 * array, so its format is left to the caller and the implementation.
	 */
	List<ReportUser> getAssignedProjectsByBusiness(final String resources, final Integer businessId, Date startDate, Date endDate);

	List<PnAssignment> getCurrentOverAssignedResourcesForProject(Integer projectId, Date date);

	List<PnAssignment> getTaskAssignmentList(Integer taskId);

	List<Teammate> getAssignmentsByPersonForProject(Integer projectId, Date startDate, Date endDate);

	List<Teammate> getTeammatesWithoutAssignments(Integer projectId, Date date);

	List<PnAssignment> getAssignorAssignmentDetails(Integer assignorId);

	/**
	 * Pairs with getTotalAssignmentCountWithFilters, which takes the statuses, boolean flags,
	 * dates, priority, work, percent and sort arguments in the same order but has no firstResult,
	 * MAX_DEFAULT_ROWS or exportAllRows. When a filter is added, keep both signatures in step.
	 */
	List<PnAssignment> getAssignmentDetailsWithFilters(Integer[] projectIds, String projectName, Integer[] resourceIds,
			Integer businessId, String[] statuses, boolean status_closed, boolean status_completed,
			boolean expected_ending_date_outside, boolean assignment_obj_archived, Date startDate, Date endDate,
			Integer priorityId, Double estimatedWorkHours, String percentComplete, final String sortColumn,
			final String sortDirection, final int firstResult, final int MAX_DEFAULT_ROWS, final boolean exportAllRows);

	// Get assignments by selected fields
	List<PnAssignment> getAssignmentDetailsWithFilters(Integer[] projectIds, Integer[] resourceIds, Integer businessId,
			Date startDate, Date endDate);

	/**
	 * Returns an Integer count rather than rows; it takes objectId and filterName where the list
	 * query takes project ids and a project name.
	 */
	Integer getTotalAssignmentCountWithFilters(Integer objectId, final String filterName, Integer[] resourceIds,
			Integer businessId, String[] statuses, boolean status_closed, boolean status_completed,
			boolean expected_ending_date_outside, boolean archive, Date startDate, Date endDate, Integer priorityId,
			Double estimated_work_hours, String percentage_complete, final String sortColumn, final String sortDirection);

	PnAssignment getAssigmentByAssignmentId(Integer objectId, Integer assignmentId);

	PnAssignment getPersonAssignmentForObject(Integer objectId, Integer personId);
	
	/**
	 * personId is a String here, while the other methods take Integer ids.
	 */
	List<PnAssignment> getLatestBlogsAssignments(final String sortColumn, final String sortDirection, final String spaceKind, final String personId);
	
	List<PnResourceWorkingDates> getAssignedResourceUtilizationSummary(final Integer[] personIds, final Date startDate, final Date endDate);

	List<PnResourceWorkingDates> getWorkCapturedSummary(final Integer[] personIds);

	List<PnResourceWorkingDates> getWorkDoneDetails(Integer[] personIds, Date startDate, Date endDate);
	
	/**
	 * This undated overload sits beside the dated one above and the four-argument one below, which
	 * adds a businessId.
	 */
	List<PnResourceWorkingDates> getWorkDoneDetails(final Integer[] personIds);

	List<PnResourceWorkingDates> getWorkAssignDetails(Integer[] personIds, Date startDate, Date endDate);
	
	List<PnResourceWorkingDates> getWorkAssignDetails(final Integer[] personIds);

	@SuppressWarnings("rawtypes")
	List getWorkCapturedDetails(Integer businessId, String businessName, Integer projectId, String projectName);

	@SuppressWarnings("rawtypes")
	List getResourceSummaryDetails(Integer businessId, String businessName);

	@SuppressWarnings("rawtypes")
	List getTimeSummaryDetails(Integer businessId, String businessName, Date startDate, Date endDate);
	
	List<PnAssignment> getTodaysAssigments(Integer resourceId, Integer timeValue, Date dateValue);
	
	/**
	 * Adds a businessId to the dated form of getWorkDoneDetails; Java chooses among the three
	 * overloads by argument count and types.
	 */
	List<PnResourceWorkingDates> getWorkDoneDetails(Integer[] personIds, Date startDate, Date endDate, Integer businessId);
	
	List<PnResourceWorkingDates> getWorkAssignDetails(Integer[] personIds, Date startDate, Date endDate, Integer businessId);

}
