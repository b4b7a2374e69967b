/*
 * Writes object-to-charge-code links with native SQL on Hibernate's current session inside a
 * transaction.
 */
package com.drasania.hibernate.service.impl;

import com.drasania.hibernate.service.IPnObjectHasChargeCodeService;

import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class PnObjectHasChargeCodeServiceImpl implements IPnObjectHasChargeCodeService {

	@Autowired
	private SessionFactory sessionFactory;

	/**
	 * REPLACE INTO is MySQL: a row clashing with the new one on a primary or unique key is deleted
	 * first, which is how an earlier code gets replaced. setInteger takes an int, so a null id
	 * fails on unboxing.
	 */
	public void save(Integer objectId, Integer codeId, Integer spaceId, Integer personId) {
		sessionFactory.getCurrentSession().createSQLQuery("REPLACE INTO PN_OBJECT_HAS_CHARGE_CODE (OBJECT_ID, CODE_ID, SPACE_ID, PERSON_ID) VALUES (:objectId, :codeId, :spaceId, :personId)")
				.setInteger("objectId", objectId).setInteger("codeId", codeId).setInteger("spaceId", spaceId).setInteger("personId", personId).executeUpdate();
	}

	/**
	 * Person 0 stands for no person; getChargeCodeAppliedOnObject finds this link when called with
	 * person 0.
	 */
	public void save(Integer objectId, Integer codeId, Integer spaceId) {
		save(objectId, codeId, spaceId, 0);
	}

	/**
	 * Matches on the code too, so naming another code deletes nothing; the row count is ignored.
	 */
	public void delete(Integer objectId, Integer codeId, Integer spaceId, Integer personId) {
		sessionFactory.getCurrentSession().createSQLQuery("DELETE FROM PN_OBJECT_HAS_CHARGE_CODE WHERE OBJECT_ID = :objectId AND CODE_ID = :codeId AND SPACE_ID = :spaceId AND PERSON_ID = :personId")
				.setInteger("objectId", objectId).setInteger("codeId", codeId).setInteger("spaceId", spaceId).setInteger("personId", personId).executeUpdate();
	}
}
