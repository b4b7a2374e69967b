/*
 * Contract for a person's list of businesses. The expected order is setUser, then load, then
 * iterating the entries; clear empties the list.
 */
package com.drasania.portfolio;

import com.drasania.persistence.PersistenceException;
import com.drasania.security.User;

import java.util.Iterator;

/**
 * The businesses a person belongs to.
 */
public interface BusinessPortfolio {

	void clear();

	void setUser(User user);

	/**
	 * Reads the person's businesses.
	 */
	void load() throws PersistenceException;

	Iterator<IPortfolioEntry> iterator();
}
