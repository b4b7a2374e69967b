/*
 * Declares PnObject queries on an IDAO with an Integer key: new id generation, single lookup, and
 * maps from Integer id to PnObject for child spaces, a person's spaces and groups.
 */
package com.drasania.hibernate.dao;

import com.drasania.hibernate.model.PnObject;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public interface IPnObjectDAO extends IDAO<PnObject, Integer> {

	public Integer generateNewId();

	public PnObject getObjectByObjectId(Integer objectId);

   Map<Integer, PnObject> getSpaceObjectListForPerson(Integer memberId, Integer loggedUserId);
   
   Map<Integer, PnObject> getAllChildSpaces(Integer spaceId); 

   /**
    * Takes a raw Collection, so the element type of the space ids is not checked at compile time.
    */
   Map<Integer, PnObject> getAllChildSpacesForPortfolioView(Collection collSpaceIds);
   
   Map<Integer, PnObject> getAllChildSpacesForPortfolioViewBlank(Collection collSpaceIds);
   
   Map<Integer, PnObject> getAllChildSpacesForPortfolioViewForLabel(Collection collSpaceIds,Integer labelId);
   
   Map<Integer, Integer> getChildParentMap(Set<Integer> childObjectIds); 
   
   Map<Integer, PnObject> getAllGropsForSpaceObject(Set<Integer> objectIds);
}
