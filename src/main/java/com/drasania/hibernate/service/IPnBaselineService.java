/*
 * Declares a single read of baselines; PnBaselineServiceImpl answers it with one HQL query.
 */
package com.drasania.hibernate.service;

import com.drasania.hibernate.model.PnBaseline;

import java.util.List;

public interface IPnBaselineService {

	/**
	 * The active baselines of an object (a space), by name.
	 */
	List<PnBaseline> getActiveBaselineList(int objectId);
}
