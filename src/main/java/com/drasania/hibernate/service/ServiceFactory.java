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
	private IPnChargeCodeService pnChargeCodeService;

	@Autowired
	private IPnObjectHasChargeCodeService pnObjectHasChargeCodeService;

	public ServiceFactory() {
		instance = this;
	}

	public static ServiceFactory getInstance() {
		return instance;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	public IPnChargeCodeService getPnChargeCodeService() {
		return pnChargeCodeService;
	}

	public IPnObjectHasChargeCodeService getPnObjectHasChargeCodeService() {
		return pnObjectHasChargeCodeService;
	}
}
