package com.drasania.hibernate.service;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Hands the Spring-managed services to code that Spring does not create.
 */
@Component
public class ServiceFactory {

	private static ServiceFactory instance;

	@Autowired
	private DataSource dataSource;

	@Autowired
	private IPnProjectSpaceService pnProjectSpaceService;

	@Autowired
	private IPnAssignmentService pnAssignmentService;

	@Autowired
	private IPnPersonService pnPersonService;

	@Autowired
	private IPnMessageService pnMessageService;

	@Autowired
	private IPnMessageReaderService pnMessageReaderService;

	@Autowired
	private IBusinessSpaceService businessSpaceService;

	@Autowired
	private IPnTaskService pnTaskService;

	public ServiceFactory() {
		instance = this;
	}

	public static ServiceFactory getInstance() {
		return instance;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	public IPnProjectSpaceService getPnProjectSpaceService() {
		return pnProjectSpaceService;
	}

	public IPnAssignmentService getPnAssignmentService() {
		return pnAssignmentService;
	}

	public IPnPersonService getPnPersonService() {
		return pnPersonService;
	}

	public IPnMessageService getPnMessageService() {
		return pnMessageService;
	}

	public IPnMessageReaderService getPnMessageReaderService() {
		return pnMessageReaderService;
	}

	public IBusinessSpaceService getBusinessSpaceService() {
		return businessSpaceService;
	}

	public IPnTaskService getPnTaskService() {
		return pnTaskService;
	}
}
