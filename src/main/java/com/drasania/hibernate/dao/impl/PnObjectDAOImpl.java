/*
 * Reads and writes PnObject rows and builds in-memory maps of spaces and their groups for callers.
 * Simple lookups and inserts use the Hibernate template and HQL on the current session. The
 * space-tree and portfolio methods run native SQL over the session's JDBC connection and turn the
 * rows into PnObject values keyed by space id, attaching PnGroup values when a space has several
 * groups. Because the class is @Transactional, each public method runs in a Spring transaction,
 * and getCurrentSession returns the session bound to it. Most methods log failures and return null
 * or a partly filled result instead of throwing; create is the exception.
 */
package com.drasania.hibernate.dao.impl;

import com.drasania.hibernate.dao.IPnObjectDAO;
import com.drasania.hibernate.model.PnGroup;
import com.drasania.hibernate.model.PnObject;
import com.drasania.hibernate.model.PnObjectType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * This class contains methods to access PnObject entities. PnObjectDAOImpl
 * extends AbstractHibernateAnnotatedDAO<PnObject, Integer>.
 * 
 */
@Transactional
@Repository
public class PnObjectDAOImpl extends
		AbstractHibernateAnnotatedDAO<PnObject, Integer> implements
		IPnObjectDAO {

	/**
	 * One logger serves every method; debug output is built only when debug is enabled, so
	 * generateNewId skips string concatenation otherwise.
	 */
	private Logger log = Logger.getLogger(PnObjectDAOImpl.class);

	public PnObjectDAOImpl() {
		// Passing the entity class lets the generic base DAO run its inherited operations against
		// PnObject with Integer keys.
		super(PnObject.class);
	}

	/**
	 * Returns a new objectId
	 * 
	 * @return objectId
	 */
	public Integer generateNewId() {
		Integer objectId = null;
		try {
			Session session = getHibernateTemplate().getSessionFactory()
					.getCurrentSession();
			// Calls the database function GET_NEXT_SEQ_VALUE through native SQL, so the value
			// comes from the database and not from a Hibernate generator.
			List list = session.createSQLQuery(
					" SELECT GET_NEXT_SEQ_VALUE()").list();
	
			if (list.size() > 0) {
				// Only the first row is read, and it is cast to Integer. If there are no rows the
				// id stays null, and if anything throws, the error is logged and null is returned,
				// so callers must handle a null id.
				objectId = (Integer) list.get(0);
			}
	
			if (log.isDebugEnabled()) {
				log.debug("Generated new object id:" + objectId);
			}

		} catch (Exception e) {
			log.error( e.getMessage());
			e.printStackTrace();
		}
		return objectId;
	}

	/**
	 * Inserts a PnObject entity into database
	 * 
	 * @param object
	 *            entity
	 */
	public void insertObject(PnObject object) {
		// Unlike create, no id is assigned here, so the entity is saved with whatever objectId it
		// already carries.
		getHibernateTemplate().save(object);
	}

	/**
	 * Inserts a PnObject entity into databse with a newly generated object id
	 * and returns that id
	 * 
	 * @param pnObject
	 *            entity
	 * @return generated object id
	 */
	@Override
	public Integer create(PnObject pnObject) {
		// This 0 is always overwritten, because generateNewId catches its own errors and returns
		// either an id or null.
		Integer objectId = new Integer(0);
		try {
			// The id is taken from the sequence and set before save, so the returned value is the
			// one given to the entity. When generateNewId finds no value, save fails on the null id.
			objectId = generateNewId();
			pnObject.setObjectId(objectId);
			getHibernateTemplate().save(pnObject);
		} catch (RuntimeException e) {
			// A failed save reaches the caller, so no id is returned for an object not stored.
			log.error("Error occured while creating object", e);
			throw e;
		}
		return objectId;
	}

	/**
	 * Returns a PnObject entity by Object-Id
	 * 
	 * @param objectId
	 * @return PnObject entity
	 */
	public PnObject getObjectByObjectId(Integer objectId) {
		PnObject object = null;
		try {
			String sql = " SELECT ot FROM PnObject ot WHERE ot.objectId = :objectId";
			Query query = getHibernateTemplate().getSessionFactory()
					.getCurrentSession().createQuery(sql);
			// setInteger takes a primitive int, so a null objectId fails on unboxing; that
			// exception is caught below and the method returns null.
			query.setInteger("objectId", objectId);
			List<PnObject> result = query.list();
			if (result.size() > 0) {
				// objectId is expected to match at most one row, and only the first is used. When
				// nothing matches, or on any logged error, the result is null.
				object = result.get(0);
			}
		} catch (Exception e) {
			log.error("Error occured while getting object by object id : "
					+ e.getMessage());
		}
		return object;
	}

	/**
	 * Returns the Object Type based on the Object Id
	 * 
	 * @param spaceId
	 * @return objectType
	 */
	public String getObjectTypeBySpaceId(Integer spaceId) {
		String objectType = null;
		try {
			// The id is joined into the HQL text rather than bound. The first selected value is
			// cast to String, and null is returned when no row matches or on a logged error.
			String sql = "select objectType from PnObject where objectId ="
					+ spaceId;
			Query query = getHibernateTemplate().getSessionFactory()
					.getCurrentSession().createQuery(sql);
			List result = query.list();
			if (result.size() > 0) {
				objectType = (String) result.get(0);
			}
		} catch (Exception e) {
			log.error("Error occured while getting object type by space id : "
					+ e.getMessage());
		}
		return objectType;
	}

	/**
	 * Returns the spaces shared by a member and the logged user, keyed by
	 * space id, each with its groups
	 * 
	 * @param memberId
	 * @param loggedUserId
	 * @return map of space id to space object
	 */
	public Map<Integer, PnObject> getSpaceObjectListForPerson(
			Integer memberId, Integer loggedUserId) {
		// The map stays null if the query or row handling throws, but an empty result gives an
		// empty map, so callers can tell a failure from a space with no groups.
		Map<Integer, PnObject> pnObjectMap = null;
		List objectList = null;
		// Selects spaces the member belongs to that the logged user also belongs to, through the
		// shp1 join on the same space id. Each space must match an active project or business row,
		// and every active group of that space is returned, with DISTINCT giving one row per space
		// and group pair.
		String hql = "select distinct shp.comp_id.spaceId, o.pnObjectType.objectType, onm.name, g.groupId,  g.groupName, g.pnGroupType.groupTypeId "
				+ " from  PnSpaceHasPerson shp ,PnObject o ,PnProjectSpace ps, PnBusiness b, PnSpaceHasPerson shp1, PnSpaceHasGroup shg, PnGroup g, "
				+ " PnObjectName onm where shp.comp_id.spaceId = o.objectId "
				+ " and (ps.projectId =shp.comp_id.spaceId "
				+ "or  b.businessId = shp.comp_id.spaceId) "
				+ "and onm.objectId = o.objectId "
				+ "and shp.comp_id.personId= :memberId  "
				+ "and ps.recordStatus= :recordStatus "
				+ "and b.recordStatus= :recordStatus "
				+ "and g.recordStatus = :recordStatus "
				+ " and shg.comp_id.groupId = g.groupId and shg.comp_id.spaceId = shp.comp_id.spaceId "
				+ " and shp1.comp_id.personId = :loggedUserId "
				+ "and shp1.comp_id.spaceId = shp.comp_id.spaceId ";
		try {
			Query query = getHibernateTemplate().getSessionFactory()
					.getCurrentSession().createQuery(hql);
			query.setInteger("memberId", memberId);
			query.setInteger("loggedUserId", loggedUserId);
			// The single named parameter recordStatus is bound once to "A" and applies to all four
			// status conditions.
			query.setString("recordStatus", "A");
			objectList = query.list();
			pnObjectMap = new HashMap<Integer, PnObject>();
			for (int counter = 0; counter < objectList.size(); counter++) {
				Object[] result = (Object[]) objectList.get(counter);
				// Rows are grouped by space id: the first row for a space creates the PnObject
				// with type and name, and later rows only add a group. For example, rows (10, g5)
				// and (10, g6) give one entry for 10 holding groups 5 and 6.
				if (!pnObjectMap.containsKey((Integer) result[0])) {
					PnObjectType pnObjectType = new PnObjectType(
							(String) result[1]);
					PnObject pnObject = new PnObject((Integer) result[0],
							pnObjectType, (String) result[2]);

					PnGroup pnGroup = new PnGroup((Integer) result[3],
							(String) result[4], (Integer) result[5]);
					pnObject.getPnGroups().add(pnGroup);
					pnObjectMap.put(pnObject.getObjectId(), pnObject);
				} else {
					PnGroup pnGroup = new PnGroup((Integer) result[3],
							(String) result[4], (Integer) result[5]);
					pnObjectMap.get((Integer) result[0]).getPnGroups()
							.add(pnGroup);
				}
			}

		} catch (Exception e) {
			log.error("Error occured while getting space object map for person :"
					+ e.getMessage());
		}
		return pnObjectMap;
	}

	/**
	 * Maps each given child space to its parent space, where the parent is
	 * also among the given spaces
	 * 
	 * @param childSpaceIdList
	 * @return childParentMap
	 */
	public Map<Integer, Integer> getChildParentMap(Set<Integer> childSpaceIdList) {
		// The map is created before the try, so on an error the caller receives an empty or partly
		// filled map, never null.
		Map<Integer, Integer> childParentMap = new HashMap<Integer, Integer>();
		List objectList = null;
		// Returns one row for each active link whose child is in the given set, carrying the child
		// id, the parent id, the relationship name and the parent type.
		String hql = "select shs.comp_id.childSpaceId, shs.comp_id.parentSpaceId, shs.relationshipParentToChild, shs.parentSpaceType from "
				+ " PnSpaceHasSpace shs where shs.recordStatus = :recordStatus  "
				+ "and shs.comp_id.childSpaceId in (:childSpaceIdList)";
		try {
			Query query = getHibernateTemplate().getSessionFactory()
					.getCurrentSession().createQuery(hql);
			// setParameterList expands the set into the IN clause as bound values.
			query.setParameterList("childSpaceIdList", childSpaceIdList);
			query.setString("recordStatus", "A");
			objectList = query.list();

			for (int counter = 0; counter < objectList.size(); counter++) {
				Object[] result = (Object[]) objectList.get(counter);
				int childSpaceId = (Integer) result[0];
				int parentSpaceId = (Integer) result[1];
				String relationshipParentToChild = (String) result[2];
				String parentSpaceType = (String) result[3];
				// The first branch keeps the first row whose parent is in the set and is a project
				// or business. The second branch lets a superspace link to a project parent in the
				// set replace it. For example, with child 7, business parent 3 and superspace
				// project parent 4, both in the set, 7 maps to 4 in either row order.
				if (!childParentMap.containsKey(childSpaceId)
						&& childSpaceIdList.contains(parentSpaceId)
						&& (parentSpaceType.equals("project") || parentSpaceType
								.equals("business"))) {
					childParentMap.put(childSpaceId, parentSpaceId);
				} else if (relationshipParentToChild.equals("superspace") && childSpaceIdList.contains(parentSpaceId) 
						&& parentSpaceType.equals("project")){
					childParentMap.put((Integer) result[0], (Integer) result[1]);
				}
			}
		} catch (Exception e) {
			log.error("Error occured while getting child-parent map :" + e.getMessage());
		}
		return childParentMap;
	}

	/**
	 * Returns Child spaces of a given space
	 * 
	 * @param currentSpaceId
	 * @return Map of Child spaces
	 */
	public Map<Integer, PnObject> getAllChildSpaces(Integer currentSpaceId) {
		Map<Integer, PnObject> pnObjectMap = null;
		Connection connection = null; 
		PreparedStatement stmt = null;
		// The connection is fetched outside the try, so a failure while getting it reaches the
		// caller instead of being logged.
		connection = getHibernateTemplate().getSessionFactory()
				.getCurrentSession().connection();
		// Finds the space itself, plus spaces whose parent is the given space or one of its
		// children, keeping those that are active projects or businesses. Each has its name and
		// its active groups. SHG1 and ONM1 find the space that owns each group (IS_OWNER = 1) and
		// that space's name.
		String sql = "SELECT DISTINCT O.OBJECT_ID, O.OBJECT_TYPE, ONM.NAME, G.GROUP_ID, G.GROUP_NAME , G.GROUP_TYPE_ID, SHG.IS_OWNER, SHG1.SPACE_ID, ONM1.NAME AS OWNERSPACENAME "
				+ " FROM PN_OBJECT_NAME ONM,  PN_OBJECT O, PN_BUSINESS_SPACE B, PN_PROJECT_SPACE PS, PN_GROUP G, PN_SPACE_HAS_GROUP SHG, PN_SPACE_HAS_GROUP SHG1, PN_OBJECT_NAME ONM1 "
				+ " WHERE ((PS.PROJECT_ID = O.OBJECT_ID AND PS.RECORD_STATUS = 'A') "
				+ " OR (B.BUSINESS_ID = O.OBJECT_ID AND B.RECORD_STATUS = 'A')) "
				+ " AND ONM.OBJECT_ID = O.OBJECT_ID "
				+ " AND SHG.SPACE_ID = O.OBJECT_ID AND G.GROUP_ID = SHG.GROUP_ID AND SHG1.GROUP_ID = G.GROUP_ID"
				+ " AND SHG1.IS_OWNER = 1 AND SHG1.SPACE_ID = ONM1.OBJECT_ID AND " 
				+ " G.RECORD_STATUS='A' AND O.OBJECT_ID IN "
				+ " (SELECT O.OBJECT_ID FROM PN_OBJECT O WHERE  O.OBJECT_ID = ? UNION SELECT SHS.CHILD_SPACE_ID "
				+ " FROM PN_SPACE_HAS_SPACE SHS  WHERE SHS.PARENT_SPACE_ID IN (SELECT CHILD_SPACE_ID FROM PN_SPACE_HAS_SPACE "
				+ "WHERE PARENT_SPACE_ID = ?) OR SHS.PARENT_SPACE_ID = ? AND SHS.RECORD_STATUS='A') ";

		try {

			stmt = connection.prepareStatement(sql);

			// All three placeholders take the same id: the space itself, the parent of the
			// grandchildren, and the parent of the direct children.
			stmt.setInt(1, currentSpaceId);
			stmt.setInt(2, currentSpaceId);
			stmt.setInt(3, currentSpaceId); 

			ResultSet rs = stmt.executeQuery();

			pnObjectMap = new HashMap<Integer, PnObject>();

			if (rs != null) {
				while (rs.next()) {
					// getInt returns 0 for SQL NULL. Rows are grouped by OBJECT_ID: the first row
					// for a space sets type and name, and every row adds one group.
					int spaceId = rs.getInt("OBJECT_ID");
					if (!pnObjectMap.containsKey(spaceId)) {
						PnObjectType pnObjectType = new PnObjectType(
								rs.getString("OBJECT_TYPE"));
						PnObject pnObject = new PnObject(spaceId, pnObjectType,
								rs.getString("NAME"));
						PnGroup pnGroup = new PnGroup(rs.getInt("GROUP_ID"),
								rs.getString("GROUP_NAME"),
								rs.getInt("GROUP_TYPE_ID"));
						// Each group records whether the listed space owns it and, as a small
						// PnObject, the id and name of its owning space.
						pnGroup.setIsOwner(rs.getInt("IS_OWNER"));
						pnGroup.setPnObject(new PnObject(rs.getInt("SPACE_ID"),
								rs.getString("OWNERSPACENAME")));
						pnObject.getPnGroups().add(pnGroup);
						pnObjectMap.put(spaceId, pnObject);
					} else {
						PnGroup pnGroup = new PnGroup(rs.getInt("GROUP_ID"),
								rs.getString("GROUP_NAME"),
								rs.getInt("GROUP_TYPE_ID"));
						pnGroup.setIsOwner(rs.getInt("IS_OWNER"));
						pnGroup.setPnObject(new PnObject(rs.getInt("SPACE_ID"),
								rs.getString("OWNERSPACENAME")));
						pnObjectMap.get(spaceId).getPnGroups().add(pnGroup);
					}
				}
			}

		} catch (Exception e) {
			log.error("Error occured while getting Child spaces map for space :"
					+ e.getMessage());
		}  finally {
			// The statement is closed before the connection. A failure while closing is only
			// logged, and the map built so far is still returned.
			try {
				if (stmt != null) {
					stmt.close();
				}
				if (connection != null) {
					connection.close();
					connection = null;
				}
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}

		return pnObjectMap;
	}

	/**
	 * Returns group info for the given spaces
	 * 
	 * @param spaceIdList
	 * @return Map of GroupInfo
	 */
	public Map<Integer, PnObject> getAllGropsForSpaceObject(
			Set<Integer> spaceIdList) {
		Map<Integer, PnObject> pnObjectMap = null;
		Connection connection = null; 
		PreparedStatement stmt = null;
		// The connection is taken before the id list is built, and both happen outside the try.
		connection = getHibernateTemplate().getSessionFactory()
				.getCurrentSession().connection();
		// The set is joined into a comma list and the last comma is cut: {4, 9} gives "4,9," and
		// then "4,9". With an empty set, lastIndexOf returns -1 and substring throws
		// StringIndexOutOfBoundsException, which reaches the caller.
		String spaceIds = "";
		Iterator it = spaceIdList.iterator();
		while (it.hasNext()) {
			spaceIds += String.valueOf(it.next()) + ",";
		}
		spaceIds = spaceIds.substring(0, spaceIds.lastIndexOf(","));
		// Returns every active group of each listed space, with the group's owning space and that
		// space's name; the ids are placed in the SQL text, not bound.
		String sql = "SELECT O.OBJECT_ID,G.GROUP_ID, G.GROUP_NAME,G.GROUP_TYPE_ID, SHG.IS_OWNER, SHG1.SPACE_ID, ONM1.NAME AS OWNERSPACENAME "
				+ "FROM PN_GROUP G, PN_SPACE_HAS_GROUP SHG, PN_SPACE_HAS_GROUP SHG1, PN_OBJECT_NAME ONM1,PN_OBJECT O WHERE SHG.SPACE_ID = O.OBJECT_ID AND G.RECORD_STATUS = 'A' AND G.GROUP_ID = SHG.GROUP_ID AND SHG1.GROUP_ID = G.GROUP_ID "
				+ " AND SHG1.IS_OWNER = 1 AND SHG1.SPACE_ID = ONM1.OBJECT_ID AND SHG.SPACE_ID IN ("
				+ spaceIds + ")";

		try {

			stmt = connection.prepareStatement(sql);

			ResultSet rs = stmt.executeQuery();
			pnObjectMap = new HashMap<Integer, PnObject>();

			if (rs != null) {
				while (rs.next()) {
					int spaceId = rs.getInt("OBJECT_ID");
					if (!pnObjectMap.containsKey(spaceId)) {

						// Objects here carry only the space id plus groups; type and name are not
						// loaded.
						PnObject pnObject = new PnObject(spaceId);
						PnGroup pnGroup = new PnGroup(rs.getInt("GROUP_ID"),
								rs.getString("GROUP_NAME"),
								rs.getInt("GROUP_TYPE_ID"));
						pnGroup.setIsOwner(rs.getInt("IS_OWNER"));
						pnGroup.setPnObject(new PnObject(rs.getInt("SPACE_ID"),
								rs.getString("OWNERSPACENAME")));
						pnObject.getPnGroups().add(pnGroup);
						pnObjectMap.put(spaceId, pnObject);
					} else {
						PnGroup pnGroup = new PnGroup(rs.getInt("GROUP_ID"),
								rs.getString("GROUP_NAME"),
								rs.getInt("GROUP_TYPE_ID"));
						pnGroup.setIsOwner(rs.getInt("IS_OWNER"));
						pnGroup.setPnObject(new PnObject(rs.getInt("SPACE_ID"),
								rs.getString("OWNERSPACENAME")));
						pnObjectMap.get(spaceId).getPnGroups().add(pnGroup);
					}
				}
			}

		} catch (Exception e) {
			log.error("Error occured while getting Child spaces map for space :"
					+ e.getMessage());
		}  finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
				if (connection != null) {
					connection.close();
					connection = null;
				}
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}

		return pnObjectMap;
	}
	
	
	/**
	 * Returns Child spaces of a given space for portfolio view
	 * 
	 * @param membershipSpaceIDList
	 * @return Map of Child spaces
	 */
	public Map<Integer, PnObject> getAllChildSpacesForPortfolioView(Collection membershipSpaceIDList) {
		Map<Integer, PnObject> pnObjectMap = null;
		Connection connection = null; 
		PreparedStatement stmt = null;
		String spaceIds = "";
		// Builds the comma list in the same way; an empty collection makes substring throw before
		// any query runs.
		Iterator it = membershipSpaceIDList.iterator();
		while (it.hasNext()) {
			spaceIds += String.valueOf(it.next()) + ",";
		}
		spaceIds = spaceIds.substring( 0, spaceIds.lastIndexOf(",") );
		connection = getHibernateTemplate().getSessionFactory()
				.getCurrentSession().connection();
		// Returns the given objects that are active, together with active project spaces that are
		// direct children or grandchildren of them, through active links. Each is returned with
		// its type and name; the result has no groups.
		String sql = " SELECT DISTINCT O.OBJECT_ID, O.OBJECT_TYPE, ONM.NAME "
				+ " FROM PN_OBJECT O "
				+ " INNER JOIN PN_OBJECT_NAME ONM ON(ONM.OBJECT_ID = O.OBJECT_ID) "
				+ " WHERE  O.OBJECT_ID IN "
				+ " (SELECT O.OBJECT_ID FROM PN_OBJECT O WHERE  O.OBJECT_ID IN (" + spaceIds + ") AND O.RECORD_STATUS  = 'A' "
				+ " UNION "
				+ " SELECT PS.PROJECT_ID FROM PN_PROJECT_SPACE PS INNER JOIN (SELECT SHS.CHILD_SPACE_ID AS CHILD FROM PN_SPACE_HAS_SPACE SHS "
				+ " WHERE SHS.PARENT_SPACE_ID IN (SELECT CHILD_SPACE_ID FROM PN_SPACE_HAS_SPACE WHERE PARENT_SPACE_ID IN ("
                + spaceIds + ") and RECORD_STATUS  = 'A') "
				+ " OR SHS.PARENT_SPACE_ID IN ("+ spaceIds +") AND SHS.RECORD_STATUS  = 'A')AS PROJECTS  ON (PS.PROJECT_ID = PROJECTS.CHILD) WHERE PS.RECORD_STATUS  = 'A') ";

		try {

			stmt = connection.prepareStatement(sql);
			
			ResultSet rs = stmt.executeQuery();
			pnObjectMap = new HashMap<Integer, PnObject>();

			if (rs != null) {
				while (rs.next()) {
					// JDBC column names are not case-sensitive, so the lower-case labels match the
					// upper-case select list.
					int spaceId = rs.getInt("object_id");
					// DISTINCT already removes duplicates, and containsKey keeps the first row
					// should any space id repeat.
					if (!pnObjectMap.containsKey(spaceId)) {
								PnObjectType pnObjectType = new PnObjectType(rs.getString("object_type"));
						PnObject pnObject = new PnObject(spaceId, pnObjectType, rs.getString("name"));
						pnObjectMap.put(spaceId, pnObject);
					}
				}
			}

		} catch (Exception e) {
			log.error("Error occured while getting Child spaces map for space :" + e.getMessage());
		}  finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
				if (connection != null) {
					connection.close();
					connection = null;
				}
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}

		return pnObjectMap;
	}	

	/**
	 * Returns Child spaces of a given space for portfolio view by label
	 * 
	 * @param membershipSpaceIDList
	 * @param labelId
	 * @return Map of Child spaces
	 */
	public Map<Integer, PnObject> getAllChildSpacesForPortfolioViewForLabel(Collection membershipSpaceIDList, Integer labelId) {
		Map<Integer, PnObject> pnObjectMap = null;
		Connection connection = null; 
		PreparedStatement stmt = null;
		String spaceIds = "";
		Iterator it = membershipSpaceIDList.iterator();
		while (it.hasNext()) {
			spaceIds += String.valueOf(it.next()) + ",";
		}
		spaceIds = spaceIds.substring( 0, spaceIds.lastIndexOf(",") );
		connection = getHibernateTemplate().getSessionFactory()
				.getCurrentSession().connection();
		String sql =""; 
		// A null or 0 label selects the unfiltered query, which is the same one
		// getAllChildSpacesForPortfolioView uses. With label 12, only given spaces and child
		// projects that have an active link to label 12 are kept.
		if(labelId != null && labelId != 0){
			 	// OHL is joined in the outer query and again inside each branch of the union. The
			 	// union branches do the label filtering, and DISTINCT collapses the repeated outer
			 	// rows.
			 	sql = " SELECT DISTINCT O.OBJECT_ID, O.OBJECT_TYPE, ONM.NAME "
					+ " FROM PN_OBJECT O "
					+ " INNER JOIN PN_OBJECT_NAME ONM ON(ONM.OBJECT_ID = O.OBJECT_ID) "
					+ " INNER JOIN PN_OBJECT_HAS_LABEL OHL ON(OHL.OBJECT_ID = O.OBJECT_ID AND OHL.RECORD_STATUS = 'A' ) "
					+ " WHERE  O.OBJECT_ID IN "
					+ " (SELECT O.OBJECT_ID FROM PN_OBJECT O WHERE  O.OBJECT_ID IN (" + spaceIds + ") AND O.RECORD_STATUS  = 'A' "
			    	+ "AND OHL.LABEL_ID = "+labelId+" "
					+ " UNION "
					+ " SELECT PS.PROJECT_ID FROM PN_PROJECT_SPACE PS INNER JOIN (SELECT SHS.CHILD_SPACE_ID AS CHILD FROM PN_SPACE_HAS_SPACE SHS "
					+ " WHERE SHS.PARENT_SPACE_ID IN (SELECT CHILD_SPACE_ID FROM PN_SPACE_HAS_SPACE WHERE PARENT_SPACE_ID IN ("
	                + spaceIds + ") and RECORD_STATUS  = 'A') "
					+ " OR SHS.PARENT_SPACE_ID IN ("+ spaceIds +") AND SHS.RECORD_STATUS  = 'A') AS PROJECTS  ON (PS.PROJECT_ID = PROJECTS.CHILD) "
					+ " INNER JOIN PN_OBJECT_HAS_LABEL OHL ON(OHL.OBJECT_ID = PROJECTS.CHILD AND OHL.RECORD_STATUS = 'A') "
					+ " WHERE PS.RECORD_STATUS  = 'A' AND OHL.LABEL_ID = "+ labelId +" ) ";
		}else{
			sql = " SELECT DISTINCT O.OBJECT_ID, O.OBJECT_TYPE, ONM.NAME "
					+ " FROM PN_OBJECT O "
					+ " INNER JOIN PN_OBJECT_NAME ONM ON(ONM.OBJECT_ID = O.OBJECT_ID) "
					+ " WHERE  O.OBJECT_ID IN "
					+ " (SELECT O.OBJECT_ID FROM PN_OBJECT O WHERE  O.OBJECT_ID IN (" + spaceIds + ") AND O.RECORD_STATUS  = 'A' "
					+ " UNION "
					+ " SELECT PS.PROJECT_ID FROM PN_PROJECT_SPACE PS INNER JOIN (SELECT SHS.CHILD_SPACE_ID AS CHILD FROM PN_SPACE_HAS_SPACE SHS "
					+ " WHERE SHS.PARENT_SPACE_ID IN (SELECT CHILD_SPACE_ID FROM PN_SPACE_HAS_SPACE WHERE PARENT_SPACE_ID IN ("
	                + spaceIds + ") and RECORD_STATUS  = 'A') "
					+ " OR SHS.PARENT_SPACE_ID IN ("+ spaceIds +") AND SHS.RECORD_STATUS  = 'A')AS PROJECTS  ON (PS.PROJECT_ID = PROJECTS.CHILD) WHERE PS.RECORD_STATUS  = 'A') ";
		}
			

		try {

			stmt = connection.prepareStatement(sql);
			
			ResultSet rs = stmt.executeQuery();
			pnObjectMap = new HashMap<Integer, PnObject>();

			if (rs != null) {
				while (rs.next()) {
					int spaceId = rs.getInt("object_id");
					if (!pnObjectMap.containsKey(spaceId)) {
								PnObjectType pnObjectType = new PnObjectType(rs.getString("object_type"));
						PnObject pnObject = new PnObject(spaceId, pnObjectType, rs.getString("name"));
						pnObjectMap.put(spaceId, pnObject);
					}
				}
			}

		} catch (Exception e) {
			log.error("Error occured while getting Child spaces map for space :" + e.getMessage());
		}  finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
				if (connection != null) {
					connection.close();
					connection = null;
				}
			} catch (SQLException e) {
				log.error(e.getMessage());
			}
		}

		return pnObjectMap;
	}
	
	/**
	 * Returns the business spaces among the given spaces and their child
	 * spaces for portfolio view
	 * 
	 * @param membershipSpaceIDList
	 * @return Map of business spaces
	 */
	public Map<Integer, PnObject> getAllChildSpacesForPortfolioViewBlank(Collection membershipSpaceIDList) {
		Map<Integer, PnObject> pnObjectMap = null;
		Connection connection = null; 
		PreparedStatement stmt = null;
		String spaceIds = "";
		Iterator it = membershipSpaceIDList.iterator();
		while (it.hasNext()) {
			spaceIds += String.valueOf(it.next()) + ",";
		}
		spaceIds = spaceIds.substring( 0, spaceIds.lastIndexOf(",") );
		connection = getHibernateTemplate().getSessionFactory()
				.getCurrentSession().connection();
		// Keeps only active business spaces from the given ids together with their children and
		// grandchildren. The given ids are not filtered on their own record status, and project
		// spaces never appear because of the inner join on PN_BUSINESS.
		String sql = " SELECT DISTINCT O.OBJECT_ID, O.OBJECT_TYPE, ONM.NAME "
				+ " FROM PN_OBJECT_NAME ONM, "
				+ " PN_OBJECT O, "
				+ " PN_BUSINESS B "
				+ " WHERE     "
				+ " (B.BUSINESS_ID = O.OBJECT_ID AND B.RECORD_STATUS = 'A') "
				+ " AND ONM.OBJECT_ID = O.OBJECT_ID "
				+ " AND O.OBJECT_ID IN "
				+ " (SELECT O.OBJECT_ID FROM PN_OBJECT O WHERE  O.OBJECT_ID IN (" + spaceIds + ") "
				+ " UNION "
				+ " SELECT SHS.CHILD_SPACE_ID "
				+ " FROM PN_SPACE_HAS_SPACE SHS "
				+ " WHERE SHS.PARENT_SPACE_ID IN (SELECT CHILD_SPACE_ID FROM PN_SPACE_HAS_SPACE WHERE PARENT_SPACE_ID IN ("
                + spaceIds + "))"
				+ " OR SHS.PARENT_SPACE_ID IN ("+ spaceIds +") AND SHS.RECORD_STATUS='A') ";

		try {

			stmt = connection.prepareStatement(sql);
			
			ResultSet rs = stmt.executeQuery();
			pnObjectMap = new HashMap<Integer, PnObject>();

			if (rs != null) {
				while (rs.next()) {
					// Upper-case labels are used here; any repeat of a space id keeps its first
					// row.
					int spaceId = rs.getInt("OBJECT_ID");
					if (!pnObjectMap.containsKey(spaceId)) {
								PnObjectType pnObjectType = new PnObjectType(rs.getString("OBJECT_TYPE"));
						PnObject pnObject = new PnObject(spaceId, pnObjectType, rs.getString("NAME"));
						pnObjectMap.put(spaceId, pnObject);
					}
				}
			}

		} catch (Exception e) {
			log.error("Error occured while getting Child spaces map for space :" + e.getMessage());
		}  finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
				if (connection != null) {
					connection.close();
					connection = null;
				}
			} catch (SQLException e) {
				log.error( e.getMessage());
			}
		}

		return pnObjectMap;
	}
}
