/*
 * One node of the portfolio tree, linked upward to its parent, with its depth computed from that
 * parent.
 */
package com.drasania.util;

import com.drasania.resource.SpaceWrapper;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * A space in the portfolio tree: the space, its parent node (null at the top), its depth, and
 * whether the person is a member of it.
 */
public class SpaceNode implements Serializable {

	private SpaceWrapper space;

	private SpaceNode parent;

	private int level;

	private boolean teamMember;

	/**
	 * Null until setSequensedSpace is called; the setter keeps the given list itself, so later
	 * changes to that list show here.
	 */
	private LinkedList<SpaceWrapper> sequensedSpace;

	public SpaceNode(SpaceWrapper space, SpaceNode parent, boolean teamMember) {
		this.space = space;
		this.parent = parent;
		// Depth is fixed at construction, so a parent must exist before its children: the top is
		// 0, a child 1, a grandchild 2.
		this.level = parent == null ? 0 : parent.level + 1;
		this.teamMember = teamMember;
	}

	public SpaceWrapper getSpace() {
		return space;
	}

	public SpaceNode getParent() {
		return parent;
	}

	public int getLevel() {
		return level;
	}

	public boolean isTeamMember() {
		return teamMember;
	}

	public LinkedList<SpaceWrapper> getSequensedSpace() {
		return sequensedSpace;
	}

	public void setSequensedSpace(LinkedList<SpaceWrapper> sequensedSpace) {
		this.sequensedSpace = sequensedSpace;
	}
}
