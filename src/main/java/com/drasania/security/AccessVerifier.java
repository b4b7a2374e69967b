/*
 * Turns a refused permission check into an exception: verifyAccess returns normally when the
 * provider allows the action and throws PersistenceException otherwise.
 */
package com.drasania.security;

import com.drasania.persistence.PersistenceException;

/**
 * Checks that the signed-in person may take an action on an object.
 */
public class AccessVerifier {

	public static void verifyAccess(int moduleID, int actionID, String objectID, SecurityProvider securityProvider) throws PersistenceException {
		// The provider takes the module id as a string.
		if (!securityProvider.isActionAllowed(objectID, String.valueOf(moduleID), actionID)) {
			throw new PersistenceException("Action " + actionID + " on object " + objectID + " is not allowed");
		}
	}
}
