/*
 * Fills the list itself with a business's owned, active projects. Each project's percent complete
 * is computed in the same query by ProjectSpace.PERCENT_COMPLETE_SQL. The setters for id, user and
 * the members-only flag must be called before load, which rebuilds the list from scratch each
 * time.
 */
package com.drasania.portfolio;

import com.drasania.database.DBBean;
import com.drasania.persistence.PersistenceException;
import com.drasania.project.ProjectSpace;
import com.drasania.security.User;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * A portfolio of projects: the active projects a business owns (the portfolio id is the
 * business's id, see BusinessSpace.getProjectPortfolioID), by name, optionally only those the
 * user is a member of.
 */
public class ProjectPortfolioBean extends ArrayList<ProjectPortfolioEntry> {

	private String id;

	private User user;

	/**
	 * When true, load adds a membership filter and binds a second parameter from user, so user
	 * must be set as well.
	 */
	private boolean projectMembersOnly;

	public void setID(String id) {
		this.id = id;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void setProjectMembersOnly(boolean projectMembersOnly) {
		this.projectMembersOnly = projectMembersOnly;
	}

	public void load() throws PersistenceException {
		// The list is emptied first, so repeated loads never duplicate entries.
		clear();
		DBBean db = new DBBean();
		try {
			// PERCENT_COMPLETE_SQL depends on the outer query exposing a PROJECT_ID column, which
			// ps supplies here. The optional EXISTS clause adds the second placeholder.
			db.prepareStatement("SELECT ps.PROJECT_ID, ps.PROJECT_NAME, " + ProjectSpace.PERCENT_COMPLETE_SQL + " FROM PN_SPACE_HAS_SPACE shs"
					+ " JOIN PN_PROJECT_SPACE ps ON ps.PROJECT_ID = shs.CHILD_SPACE_ID"
					+ " WHERE shs.PARENT_SPACE_ID = ? AND shs.RELATIONSHIP_PARENT_TO_CHILD = 'owns' AND shs.RECORD_STATUS = 'A' AND ps.RECORD_STATUS = 'A'"
					+ (projectMembersOnly ? " AND EXISTS (SELECT 1 FROM PN_SPACE_HAS_PERSON shp WHERE shp.SPACE_ID = ps.PROJECT_ID AND shp.PERSON_ID = ? AND shp.RECORD_STATUS = 'A')" : "")
					+ " ORDER BY ps.PROJECT_NAME");
			db.pstmt.setString(1, id);
			if (projectMembersOnly) {
				// Placeholder 2 exists only when the EXISTS clause was added, so this binding must
				// follow the same flag.
				db.pstmt.setString(2, user.getID());
			}
			db.executePrepared();
			while (db.result.next()) {
				ProjectPortfolioEntry entry = new ProjectPortfolioEntry();
				entry.id = db.result.getString(1);
				entry.name = db.result.getString(2);
				// COALESCE in the SQL keeps the value non-null. stripTrailingZeros and
				// toPlainString then turn 40.00 into "40" and 12.50 into "12.5".
				entry.percentComplete = db.result.getBigDecimal(3).stripTrailingZeros().toPlainString();
				add(entry);
			}
		} catch (SQLException e) {
			throw new PersistenceException("Error loading project portfolio " + id, e);
		} finally {
			db.release();
		}
	}
}
