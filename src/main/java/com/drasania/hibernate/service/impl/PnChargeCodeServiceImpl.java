/*
 * Reads charge codes through Hibernate's current session: one native query across the link table
 * and one HQL listing.
 */
package com.drasania.hibernate.service.impl;

import com.drasania.hibernate.model.PnChargeCode;
import com.drasania.hibernate.service.IPnChargeCodeService;

import java.util.List;

import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class PnChargeCodeServiceImpl implements IPnChargeCodeService {

	@Autowired
	private SessionFactory sessionFactory;

	/**
	 * addEntity maps the c.* columns onto PnChargeCode; uniqueResult gives null when no link row
	 * matches and throws when more than one does.
	 */
	public PnChargeCode getChargeCodeAppliedOnObject(int objectId, int spaceId, int personId) {
		return (PnChargeCode) sessionFactory.getCurrentSession()
				.createSQLQuery("SELECT c.* FROM PN_CHARGE_CODE c JOIN PN_OBJECT_HAS_CHARGE_CODE o ON o.CODE_ID = c.CODE_ID WHERE o.OBJECT_ID = :objectId AND o.SPACE_ID = :spaceId AND o.PERSON_ID = :personId")
				.addEntity(PnChargeCode.class).setInteger("objectId", objectId).setInteger("spaceId", spaceId).setInteger("personId", personId).uniqueResult();
	}

	/**
	 * Codes with a null space are shared by every space; inactive codes of either kind are left
	 * out.
	 */
	@SuppressWarnings("unchecked")
	public List<PnChargeCode> getChargeCodesForSpace(int spaceId) {
		return sessionFactory.getCurrentSession().createQuery("from PnChargeCode where (spaceId = :spaceId or spaceId is null) and recordStatus = 'A' order by codeName")
				.setInteger("spaceId", spaceId).list();
	}
}
