/*
 * Exposes the Spring-wired services through a static accessor: Spring creates this component, the
 * constructor records it in a static field, and field injection then fills the references the
 * getters return. Until the context has created and wired the bean, getInstance gives null or an
 * instance whose getters still return null, so callers must run after context start-up.
 */
package com.drasania.hibernate.service;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Hands the Spring-managed services to code that Spring does not create.
 */
@Component
public class ServiceFactory {

	/**
	 * Written by every construction; if more than one instance were made, the last one made wins.
	 */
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
	private IPnBaselineService pnBaselineService;

	@Autowired
	private IPnChargeCodeService pnChargeCodeService;

	@Autowired
	private IPnObjectHasChargeCodeService pnObjectHasChargeCodeService;

	@Autowired
	private IPnTaskService pnTaskService;

	@Autowired
	private IPnLabelService pnLabelService;

	@Autowired
	private IPnObjectHasLabelService pnObjectHasLabelService;

	@Autowired
	private IPnObjectService pnObjectService;

	@Autowired
	private IPnAssignmentWorkService pnAssignmentWorkService;

	/**
	 * Runs before Spring injects the fields, so the instance is published while its references are
	 * still null.
	 */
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

	public IPnBaselineService getPnBaselineService() {
		return pnBaselineService;
	}

	public IPnLabelService getPnLabelService() {
		return pnLabelService;
	}

	public IPnObjectHasLabelService getPnObjectHasLabelService() {
		return pnObjectHasLabelService;
	}

	public IPnObjectService getPnObjectService() {
		return pnObjectService;
	}

	public IPnAssignmentWorkService getPnAssignmentWorkService() {
		return pnAssignmentWorkService;
	}

	public IPnChargeCodeService getPnChargeCodeService() {
		return pnChargeCodeService;
	}

	public IPnObjectHasChargeCodeService getPnObjectHasChargeCodeService() {
		return pnObjectHasChargeCodeService;
	}

	public IPnTaskService getPnTaskService() {
		return pnTaskService;
	}
}
