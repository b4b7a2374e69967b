/*
 * Each method makes exactly one DAO call with its arguments unchanged and returns the result as
 * is, adding no transaction, check or caching of its own.
 */
package com.drasania.hibernate.service.impl;

import com.drasania.hibernate.dao.impl.PnObjectDAOImpl;
import com.drasania.hibernate.model.PnObject;
import com.drasania.hibernate.service.IPnObjectService;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Forwards each call to the object DAO (by its class, which has more public look-ups than its
 * interface).
 */
@Service("pnObjectService")
public class PnObjectServiceImpl implements IPnObjectService {

	/**
	 * Injected by concrete class; if the DAO bean were exposed only through an interface-based
	 * proxy, Spring could not match this field and start-up would fail.
	 */
	@Autowired
	private PnObjectDAOImpl pnObjectDAO;

	public Integer generateNewId() {
		return pnObjectDAO.generateNewId();
	}

	/**
	 * Saving goes to the DAO's create method, whose return value is passed back.
	 */
	public Integer saveObject(PnObject pnObject) {
		return pnObjectDAO.create(pnObject);
	}

	public PnObject getObjectByObjectId(Integer objectId) {
		return pnObjectDAO.getObjectByObjectId(objectId);
	}

	public String getObjectTypeBySpaceId(Integer spaceId) {
		return pnObjectDAO.getObjectTypeBySpaceId(spaceId);
	}

	public Map<Integer, PnObject> getSpaceObjectListForPerson(Integer memberId, Integer loggedUserId) {
		return pnObjectDAO.getSpaceObjectListForPerson(memberId, loggedUserId);
	}

	public Map<Integer, Integer> getChildParentMap(Set<Integer> childSpaceIds) {
		return pnObjectDAO.getChildParentMap(childSpaceIds);
	}

	public Map<Integer, PnObject> getAllChildSpaces(Integer spaceId) {
		return pnObjectDAO.getAllChildSpaces(spaceId);
	}

	public Map<Integer, PnObject> getAllGropsForSpaceObject(Set<Integer> spaceIds) {
		return pnObjectDAO.getAllGropsForSpaceObject(spaceIds);
	}

	/**
	 * The raw Collection is passed through without a type check on its elements.
	 */
	public Map<Integer, PnObject> getAllChildSpacesForPortfolioView(Collection spaceIds) {
		return pnObjectDAO.getAllChildSpacesForPortfolioView(spaceIds);
	}

	public Map<Integer, PnObject> getAllChildSpacesForPortfolioViewBlank(Collection spaceIds) {
		return pnObjectDAO.getAllChildSpacesForPortfolioViewBlank(spaceIds);
	}

	/**
	 * labelId goes through as given, null included; any filtering by it happens in the DAO.
	 */
	public Map<Integer, PnObject> getAllChildSpacesForPortfolioViewForLabel(Collection spaceIds, Integer labelId) {
		return pnObjectDAO.getAllChildSpacesForPortfolioViewForLabel(spaceIds, labelId);
	}
}
