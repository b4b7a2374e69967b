/*
 * Reads, for reports, the people who hold an active assignment in any of the given spaces. It runs
 * native SQL through Hibernate's current session inside a read-only Spring transaction, then turns
 * each result row into a ReportProjectUsers.
 */
package com.drasania.hibernate.service.impl;

import com.drasania.hibernate.model.resource_reports.ReportProjectUsers;
import com.drasania.hibernate.service.IPnPersonService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(readOnly = true)
public class PnPersonServiceImpl implements IPnPersonService {

	@Autowired
	private SessionFactory sessionFactory;

	public List<ReportProjectUsers> getAllAssignedResourcesByProjectIds(Integer[] projectIds) {
		List<ReportProjectUsers> users = new ArrayList<ReportProjectUsers>();
		// The IN subquery lists each person once, however many active assignments they hold.
		// PERSON_ID comes last in the ORDER BY so that people with the same name keep a stable
		// order.
		List<?> rows = sessionFactory.getCurrentSession().createSQLQuery("SELECT P.PERSON_ID, P.FIRST_NAME, P.LAST_NAME FROM PN_PERSON P"
				+ " WHERE P.PERSON_ID IN (SELECT A.PERSON_ID FROM PN_ASSIGNMENT A WHERE A.SPACE_ID IN (:projectIds) AND A.RECORD_STATUS = 'A')"
				+ " ORDER BY P.FIRST_NAME, P.LAST_NAME, P.PERSON_ID").setParameterList("projectIds", Arrays.asList(projectIds)).list();
		for (Object result : rows) {
			Object[] row = (Object[]) result;
			// Columns are read by position: 0 is the id, 1 the first name and 2 the last name. The
			// Integer cast throws ClassCastException if the driver returns PERSON_ID as some other
			// numeric type.
			users.add(new ReportProjectUsers((Integer) row[0], (String) row[1], (String) row[2]));
		}
		return users;
	}
}
