/*
 * Looks up one task row by id with Spring's JdbcTemplate, built from the injected DataSource.
 * Columns are mapped onto PnTask properties by name. Unlike the other services here, it uses
 * neither a Hibernate session nor a transaction annotation.
 */
package com.drasania.hibernate.service.impl;

import com.drasania.hibernate.model.PnTask;
import com.drasania.hibernate.service.IPnTaskService;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class PnTaskServiceImpl implements IPnTaskService {

	private JdbcTemplate jdbcTemplate;

	@Autowired
	public void setDataSource(DataSource dataSource) {
		// Setter injection builds the template, and it must have run before getTaskDetailsById is
		// called.
		this.jdbcTemplate = new JdbcTemplate(dataSource);
	}

	/**
	 * The task's columns go to the PnTask members of the same names (TASK_NAME to taskName, ...).
	 */
	public PnTask getTaskDetailsById(int taskId) {
		List<PnTask> found = jdbcTemplate.query("SELECT * FROM PN_TASK WHERE TASK_ID = ?", new BeanPropertyRowMapper<PnTask>(PnTask.class), taskId);
		// query returns a list instead of throwing on no rows, so an unknown id gives null. If
		// several rows match, the first is taken.
		return found.isEmpty() ? null : found.get(0);
	}
}
