/*
 * Turns a map of spaces into a flat, depth-first list of tree nodes for the portfolio grid, and
 * also builds a string of the roles the spaces own. The public builder loads the child-to-parent
 * map and the member counts once, then addChildren walks down from the roots, sorting each level
 * and attaching counts. The role string is kept in a field, so getCustomRoleDetails gives it only
 * after a build and holds the last build's value.
 */
package com.drasania.resource;

import com.drasania.database.DBBean;
import com.drasania.hibernate.model.PnGroup;
import com.drasania.hibernate.model.PnObject;
import com.drasania.hibernate.service.IPnObjectService;
import com.drasania.hibernate.service.ServiceFactory;
import com.drasania.persistence.PersistenceException;
import com.drasania.util.SpaceNode;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the portfolio tree of a set of spaces.
 */
public class SpaceStoreDataFactory {

	/**
	 * Group type id that, together with the owner flag, selects the groups listed in the role
	 * string.
	 */
	private static final int USER_DEFINED_GROUP = 400;

	private String customRoleDetails = "";

	/**
	 * The spaces as a tree, each node followed by its subspaces: a space goes under its parent
	 * when the parent is among the spaces; at each level businesses come first, then by name.
	 * Each node tells whether the person is a member of its space.
	 */
	public List<SpaceNode> getSpaceGridDataStringForBusinessPortfolio(Map<Integer, PnObject> spaces, Integer personId) throws PersistenceException {
		IPnObjectService objectService = ServiceFactory.getInstance().getPnObjectService();
		Map<Integer, Integer> parents = objectService.getChildParentMap(spaces.keySet());
		Map<Integer, int[]> members = loadMembers(spaces, personId);
		List<SpaceNode> nodes = new ArrayList<SpaceNode>();
		// A null parent id starts at the spaces with no entry in the parent map, the roots.
		addChildren(null, null, spaces, parents, members, nodes);
		StringBuilder roles = new StringBuilder();
		for (PnObject space : objectService.getAllGropsForSpaceObject(spaces.keySet()).values()) {
			for (PnGroup group : space.getPnGroups()) {
				if (group.getPnGroupType().getGroupTypeId() == USER_DEFINED_GROUP && group.getIsOwner() == 1) {
					// The separator goes before every entry but the first: space 12 owning "Leads"
					// and space 15 owning "QA" give "12_Leads|15_QA".
					roles.append(roles.length() == 0 ? "" : "|").append(space.getObjectId()).append('_').append(group.getGroupName());
				}
			}
		}
		customRoleDetails = roles.toString();
		return nodes;
	}

	/**
	 * The user-defined groups (roles) the spaces own, as "spaceId_name" joined by "|".
	 */
	public String getCustomRoleDetails() {
		return customRoleDetails;
	}

	/**
	 * Appends the children of parentId in sorted order, each immediately followed by its own
	 * descendants, so the list reads top to bottom as the tree; it also sets the parent's project
	 * count to its number of direct children, "" when none.
	 */
	private void addChildren(Integer parentId, SpaceNode parent, Map<Integer, PnObject> spaces, Map<Integer, Integer> parents,
			Map<Integer, int[]> members, List<SpaceNode> nodes) {
		List<PnObject> children = new ArrayList<PnObject>();
		for (PnObject space : spaces.values()) {
			Integer spaceParent = parents.get(space.getObjectId());
			if (parentId == null ? spaceParent == null : parentId.equals(spaceParent)) {
				children.add(space);
			}
		}
		Collections.sort(children, new Comparator<PnObject>() {
			public int compare(PnObject first, PnObject second) {
				// Negating isBusiness makes businesses compare as false, which sorts before true;
				// names then compare ignoring case, a null name as the text "null".
				int byType = Boolean.compare(!isBusiness(first), !isBusiness(second));
				return byType != 0 ? byType : String.valueOf(first.getName()).compareToIgnoreCase(String.valueOf(second.getName()));
			}
		});
		if (parent != null) {
			parent.getSpace().setNoOfProjects(children.isEmpty() ? "" : String.valueOf(children.size()));
		}
		for (PnObject child : children) {
			// A space with no active members has no row from loadMembers; a zeroed pair then shows
			// no people and marks the person as not a member.
			int[] counts = members.containsKey(child.getObjectId()) ? members.get(child.getObjectId()) : new int[2];
			SpaceWrapper wrapper = new SpaceWrapper(String.valueOf(child.getObjectId()), child.getName(), child.getPnObjectType().getObjectType());
			wrapper.setNoOfPeople(counts[0] == 0 ? "" : String.valueOf(counts[0]));
			SpaceNode node = new SpaceNode(wrapper, parent, counts[1] > 0);
			nodes.add(node);
			addChildren(child.getObjectId(), node, spaces, parents, members, nodes);
		}
	}

	private static boolean isBusiness(PnObject space) {
		return "business".equals(space.getPnObjectType().getObjectType());
	}

	/**
	 * By space: the number of active members and whether the person is one of them.
	 */
	private Map<Integer, int[]> loadMembers(Map<Integer, PnObject> spaces, Integer personId) throws PersistenceException {
		Map<Integer, int[]> members = new HashMap<Integer, int[]>();
		List<Integer> ids = new ArrayList<Integer>(spaces.keySet());
		DBBean db = new DBBean();
		try {
			db.prepareStatement("SELECT SPACE_ID, COUNT(*), SUM(PERSON_ID = ?) FROM PN_SPACE_HAS_PERSON WHERE RECORD_STATUS = 'A' AND SPACE_ID IN ("
					+ String.join(",", Collections.nCopies(ids.size(), "?")) + ") GROUP BY SPACE_ID");
			// The person id is the first parameter and the space ids follow from the second on:
			// three spaces give "IN (?,?,?)" bound at 2 to 4.
			db.pstmt.setInt(1, personId);
			for (int i = 0; i < ids.size(); i++) {
				db.pstmt.setInt(i + 2, ids.get(i));
			}
			db.executePrepared();
			while (db.result.next()) {
				members.put(db.result.getInt(1), new int[] { db.result.getInt(2), db.result.getInt(3) });
			}
		} catch (SQLException e) {
			throw new PersistenceException("Error loading the members of the portfolio's spaces", e);
		} finally {
			db.release();
		}
		return members;
	}
}
