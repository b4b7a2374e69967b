/*
 * Loads a person's row from PN_PERSON, records sign-ins and tells how recently the person was
 * active. findByUserName looks up an active person's id and then calls load, which fills every
 * field with a second query. recordLogin writes the current time and also keeps it in lastLogin,
 * which the two activity checks compare against the clock. The current space is held only in
 * memory.
 */
package com.drasania.security;

import com.drasania.base.PnetException;
import com.drasania.database.DBBean;
import com.drasania.persistence.PersistenceException;
import com.drasania.space.Space;
import com.drasania.util.DateFormat;

import java.io.Serializable;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * A person (PN_PERSON) as the application sees them: identity, settings, the space they are
 * in and when they last signed in.
 */
public class User implements Serializable {

	/**
	 * Milliseconds in a minute (60000), used by activeWithin.
	 */
	private static final long MINUTE = 60 * 1000L;

	private String id;

	private String userName;

	public String displayName;

	private String email;

	private int domainID;

	private String themeId;

	private String dateFormat;

	private Date lastLogin;

	private Space currentSpace;

	public User(String id) {
		this.id = id;
	}

	/**
	 * The person with this user name, loaded; null when there is no active one.
	 */
	public static User findByUserName(String userName) throws PersistenceException {
		DBBean db = new DBBean();
		try {
			db.prepareStatement("SELECT PERSON_ID FROM PN_PERSON WHERE USERNAME = ? AND RECORD_STATUS = 'A'");
			db.pstmt.setString(1, userName);
			db.executePrepared();
			// No active person with that name gives null rather than an exception.
			if (!db.result.next()) {
				return null;
			}
			User user = new User(db.result.getString(1));
			// A second query, by id, fills the fields.
			user.load();
			return user;
		} catch (SQLException e) {
			throw new PersistenceException("Error finding user " + userName, e);
		} finally {
			db.release();
		}
	}

	public void load() throws PersistenceException {
		DBBean db = new DBBean();
		try {
			db.prepareStatement("SELECT USERNAME, DISPLAY_NAME, EMAIL, DOMAIN_ID, THEME_ID, DATE_FORMAT, LAST_LOGIN FROM PN_PERSON WHERE PERSON_ID = ?");
			db.pstmt.setString(1, id);
			db.executePrepared();
			if (!db.result.next()) {
				// Unlike findByUserName, a missing row is an error here, and this query does not
				// filter on RECORD_STATUS.
				throw new PersistenceException("Person " + id + " not found");
			}
			userName = db.result.getString("USERNAME");
			displayName = db.result.getString("DISPLAY_NAME");
			email = db.result.getString("EMAIL");
			// A NULL DOMAIN_ID reads as 0.
			domainID = db.result.getInt("DOMAIN_ID");
			themeId = db.result.getString("THEME_ID");
			dateFormat = db.result.getString("DATE_FORMAT");
			// NULL for a person who never signed in, which makes both activity checks false.
			lastLogin = db.result.getTimestamp("LAST_LOGIN");
		} catch (SQLException e) {
			throw new PersistenceException("Error loading person " + id, e);
		} finally {
			db.release();
		}
	}

	/**
	 * Stores now as the person's login time.
	 */
	public void recordLogin() throws PersistenceException {
		DBBean db = new DBBean();
		try {
			// Kept in the field as well as stored, so the activity checks see the new time without
			// a reload.
			lastLogin = new Date();
			db.prepareStatement("UPDATE PN_PERSON SET LAST_LOGIN = ? WHERE PERSON_ID = ?");
			db.pstmt.setTimestamp(1, new Timestamp(lastLogin.getTime()));
			db.pstmt.setString(2, id);
			db.executePreparedUpdate();
		} catch (SQLException e) {
			throw new PersistenceException("Error recording login of person " + id, e);
		} finally {
			db.release();
		}
	}

	public String getID() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getEmail() {
		return email;
	}

	public int getDomaninID() {
		return domainID;
	}

	public String getThemeId() {
		return themeId;
	}

	public DateFormat getDateFormatter() {
		// A new formatter on each call; a null stored pattern gives the default pattern.
		return new DateFormat(dateFormat);
	}

	public Space getCurrentSpace() {
		return currentSpace;
	}

	public void setCurrentSpace(Space space) throws PnetException {
		this.currentSpace = space;
	}

	/**
	 * This user, as the person whose details the pages show.
	 */
	public User getUserForPerson() {
		return this;
	}

	/**
	 * Whether the person was active (signed in) in the last 10 minutes.
	 */
	public boolean isUserLoginStatus() {
		return activeWithin(10);
	}

	/**
	 * Whether the person was active (signed in) in the last 600 minutes.
	 */
	public boolean isWorkingFlag() {
		return activeWithin(600);
	}

	private boolean activeWithin(int minutes) {
		// minutes * MINUTE is long arithmetic, so 600 gives 36,000,000 ms without int overflow; a
		// login exactly at the limit still counts as active.
		return lastLogin != null && System.currentTimeMillis() - lastLogin.getTime() <= minutes * MINUTE;
	}
}
