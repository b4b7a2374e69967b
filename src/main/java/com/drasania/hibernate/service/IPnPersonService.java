/*
 * Declares one report query that turns a set of project ids into ReportProjectUsers rows.
 */
package com.drasania.hibernate.service;

import com.drasania.hibernate.model.resource_reports.ReportProjectUsers;

import java.util.List;

public interface IPnPersonService {

	/** People with an active assignment in any of the projects, by name. */
	List<ReportProjectUsers> getAllAssignedResourcesByProjectIds(Integer[] projectIds);
}
