/*
 * Holds one person's id and first and last name, set once by the constructor and read through
 * getters; the person service's getAllAssignedResourcesByProjectIds returns a list of these.
 */
package com.drasania.hibernate.model.resource_reports;

import java.io.Serializable;

/**
 * A person assigned in a project.
 */
public class ReportProjectUsers implements Serializable {

	private Integer userId;

	private String firstName;

	private String lastName;

	public ReportProjectUsers(Integer userId, String firstName, String lastName) {
		this.userId = userId;
		this.firstName = firstName;
		this.lastName = lastName;
	}

	public Integer getUserId() {
		return userId;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}
}
