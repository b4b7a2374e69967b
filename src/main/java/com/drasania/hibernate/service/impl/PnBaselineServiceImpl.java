/*
 * Reads the active baselines of a space with one HQL query on Hibernate's current session inside a
 * read-only transaction.
 */
package com.drasania.hibernate.service.impl;

import com.drasania.hibernate.model.PnBaseline;
import com.drasania.hibernate.service.IPnBaselineService;

import java.util.List;

import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(readOnly = true)
public class PnBaselineServiceImpl implements IPnBaselineService {

	@Autowired
	private SessionFactory sessionFactory;

	/**
	 * baselineId orders baselines that share a name so the order holds between calls; the cast
	 * warning is suppressed because Query.list returns a raw List.
	 */
	@SuppressWarnings("unchecked")
	public List<PnBaseline> getActiveBaselineList(int objectId) {
		return sessionFactory.getCurrentSession()
				.createQuery("from PnBaseline where objectId = :objectId and recordStatus = 'A' order by name, baselineId")
				.setInteger("objectId", objectId).list();
	}
}
