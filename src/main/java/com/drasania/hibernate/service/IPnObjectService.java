/*
 * Declares creation and reading of stored objects and the look-ups of the space hierarchy;
 * PnObjectServiceImpl forwards each call unchanged to the object DAO. The look-ups that return
 * maps key them by Integer.
 */
package com.drasania.hibernate.service;

import com.drasania.hibernate.model.PnObject;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Stored objects and the look-ups of spaces, their groups and the portfolio.
 */
public interface IPnObjectService {

	/**
	 * Separate from saveObject, which maps to the DAO's create method.
	 */
	Integer generateNewId();

	Integer saveObject(PnObject pnObject);

	PnObject getObjectByObjectId(Integer objectId);

	String getObjectTypeBySpaceId(Integer spaceId);

	Map<Integer, PnObject> getSpaceObjectListForPerson(Integer memberId, Integer loggedUserId);

	Map<Integer, Integer> getChildParentMap(Set<Integer> childSpaceIds);

	Map<Integer, PnObject> getAllChildSpaces(Integer spaceId);

	Map<Integer, PnObject> getAllGropsForSpaceObject(Set<Integer> spaceIds);

	Map<Integer, PnObject> getAllChildSpacesForPortfolioView(Collection spaceIds);

	Map<Integer, PnObject> getAllChildSpacesForPortfolioViewBlank(Collection spaceIds);

	Map<Integer, PnObject> getAllChildSpacesForPortfolioViewForLabel(Collection spaceIds, Integer labelId);
}
