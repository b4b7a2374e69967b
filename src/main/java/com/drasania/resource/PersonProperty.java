/*
 * Reads and writes a person's settings in PN_PERSON_PROPERTY for one person and space, set by
 * setScope before any other call. Plain reads query the table every time. prefetchForContextPrefix
 * loads every value under a context prefix into a map, which get(context, property, true) consults
 * when the context falls under that prefix. Any write or scope change drops the map, so later
 * cached reads go back to the database. One instance is kept per HTTP session under a fixed key.
 */
package com.drasania.resource;

import com.drasania.channel.ScopeType;
import com.drasania.database.DBBean;
import com.drasania.persistence.PersistenceException;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * A person's stored settings (PN_PERSON_PROPERTY): values by context and property name, within
 * a scope (the person, and the space or "0" for all spaces).
 */
public class PersonProperty implements Serializable {

	private static Logger log = Logger.getLogger(PersonProperty.class);

	private static final String SESSION_KEY = "personProperty";

	/**
	 * Supplies the person and space ids bound as parameters 1 and 2 of every statement. It is null
	 * until setScope, and every query dereferences it.
	 */
	private ScopeType.Scope scope;

	/** Values prefetched for a context prefix, by context + "|" + property. */
	private Map<String, List<String>> cache;

	/**
	 * The prefix the map was built for; it is read only while cache is non-null.
	 */
	private String cachedPrefix;

	/**
	 * The person's property collection kept in the session; made on first use.
	 */
	public static PersonProperty getFromSession(HttpSession session) {
		// The attribute lives for the whole session, so scope and cache carry over between
		// requests until they are changed.
		PersonProperty property = (PersonProperty) session.getAttribute(SESSION_KEY);
		if (property == null) {
			property = new PersonProperty();
			session.setAttribute(SESSION_KEY, property);
		}
		return property;
	}

	public void setScope(ScopeType.Scope scope) {
		this.scope = scope;
		// The cache holds values for the old person and space, so it is dropped here.
		this.cache = null;
	}

	/**
	 * Stored values of a property, in the order stored; an empty array when there are none.
	 */
	public String[] get(String context, String property) {
		List<String> values = new ArrayList<String>();
		DBBean db = new DBBean();
		try {
			// setScopeAndKey binds parameters 1 to 4 as person, space, context and property, the
			// same order as this WHERE clause.
			db.prepareStatement("SELECT PROPERTY_VALUE FROM PN_PERSON_PROPERTY WHERE PERSON_ID = ? AND SPACE_ID = ? AND CONTEXT = ? AND PROPERTY = ?");
			setScopeAndKey(db, context, property);
			db.executePrepared();
			while (db.result.next()) {
				values.add(db.result.getString(1));
			}
		} catch (SQLException e) {
			// A read failure is logged, not thrown. The caller gets the values read before the
			// failure, or an empty array.
			log.error("Error reading person property " + context + "/" + property + ": " + e.getMessage());
		} finally {
			db.release();
		}
		return values.toArray(new String[values.size()]);
	}

	/**
	 * As get(context, property), answered from the values prefetched for a prefix of the context
	 * when useCache is set and they are there.
	 */
	public String[] get(String context, String property, boolean useCache) {
		// Only a context starting with the prefixed context is answered from the map. After
		// prefetching "grid", a get for "grid.width" uses the map, while one for "report" queries
		// the table. A missing key means no stored value, because the prefetch read every row
		// under the prefix.
		if (useCache && cache != null && context.startsWith(cachedPrefix)) {
			List<String> values = cache.get(context + "|" + property);
			// Copies the values into a new array, so callers cannot change the cached list through
			// it.
			return values == null ? new String[0] : values.toArray(new String[values.size()]);
		}
		return get(context, property);
	}

	/**
	 * Reads at once every value whose context starts with the prefix.
	 */
	public void prefetchForContextPrefix(String contextPrefix) {
		Map<String, List<String>> values = new HashMap<String, List<String>>();
		DBBean db = new DBBean();
		try {
			db.prepareStatement("SELECT CONTEXT, PROPERTY, PROPERTY_VALUE FROM PN_PERSON_PROPERTY WHERE PERSON_ID = ? AND SPACE_ID = ? AND CONTEXT LIKE ?");
			db.pstmt.setString(1, scope.getPersonID());
			db.pstmt.setString(2, scope.getSpaceID());
			// Escapes % and _ so they match literally, then appends % to match any continuation;
			// for example, "a_b" becomes "a\_b%". This relies on backslash being the LIKE escape
			// character, which is MySQL's default.
			db.pstmt.setString(3, contextPrefix.replace("%", "\\%").replace("_", "\\_") + "%");
			db.executePrepared();
			while (db.result.next()) {
				// The key must be built exactly as the cached get builds it: context, "|",
				// property.
				String key = db.result.getString(1) + "|" + db.result.getString(2);
				// Several values of one property are gathered into one list, in the order the rows
				// arrive.
				if (!values.containsKey(key)) {
					values.put(key, new ArrayList<String>());
				}
				values.get(key).add(db.result.getString(3));
			}
			// The cache and prefix are replaced only after every row has been read, so a failure
			// part way keeps the earlier cache.
			cache = values;
			cachedPrefix = contextPrefix;
		} catch (SQLException e) {
			// Like get, a prefetch failure is logged and not thrown.
			log.error("Error prefetching person properties " + contextPrefix + ": " + e.getMessage());
		} finally {
			db.release();
		}
	}

	/**
	 * Adds a value to a property.
	 */
	public void put(String context, String property, String value) throws PersistenceException {
		update("INSERT INTO PN_PERSON_PROPERTY (PERSON_ID, SPACE_ID, CONTEXT, PROPERTY, PROPERTY_VALUE) VALUES (?, ?, ?, ?, ?)", context, property, value);
	}

	/**
	 * Removes every value of a property.
	 */
	public void removeAllValues(String context, String property) throws PersistenceException {
		// Passes a null value so that update binds only the four key parameters this DELETE has.
		update("DELETE FROM PN_PERSON_PROPERTY WHERE PERSON_ID = ? AND SPACE_ID = ? AND CONTEXT = ? AND PROPERTY = ?", context, property, null);
	}

	/**
	 * Makes the value the property's only one.
	 */
	public void replace(String context, String property, String value) throws PersistenceException {
		// These are two separate statements, so if put fails after the delete, the property is
		// left with no value.
		removeAllValues(context, property);
		put(context, property, value);
	}

	/**
	 * Shared by put and removeAllValues. It binds scope and key as parameters 1 to 4, and the
	 * value as parameter 5 only when one is given. A null value leaves parameter 5 unbound, which
	 * suits only the DELETE.
	 */
	private void update(String sql, String context, String property, String value) throws PersistenceException {
		DBBean db = new DBBean();
		try {
			db.prepareStatement(sql);
			setScopeAndKey(db, context, property);
			if (value != null) {
				db.pstmt.setString(5, value);
			}
			db.executePreparedUpdate();
			// Any successful write drops the whole prefetch, even for other contexts, so cached
			// reads never return values older than this write.
			cache = null;
		} catch (SQLException e) {
			// Unlike reads, write failures are thrown to the caller.
			throw new PersistenceException("Error storing person property " + context + "/" + property, e);
		} finally {
			db.release();
		}
	}

	/**
	 * The placeholder order every statement here must follow: person, space, context, property. It
	 * dereferences scope, so setScope must have been called.
	 */
	private void setScopeAndKey(DBBean db, String context, String property) throws SQLException {
		db.pstmt.setString(1, scope.getPersonID());
		db.pstmt.setString(2, scope.getSpaceID());
		db.pstmt.setString(3, context);
		db.pstmt.setString(4, property);
	}
}
