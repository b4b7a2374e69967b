/*
 * Builds wiki page names from space names.
 */
package com.drasania.wiki;

/**
 * Names of wiki pages.
 */
public class WikiURLManager {

	/**
	 * The name of a space's root wiki page: the space's name with every run of characters other
	 * than letters and digits made one underscore, "Acme Corp." giving "Acme_Corp_"; the space's
	 * id when it has no name.
	 */
	public static String getRootWikiPageNameBySpaceId(int spaceId, String spaceName) {
		if (spaceName == null || spaceName.trim().length() == 0) {
			return String.valueOf(spaceId);
		}
		// Letters and digits of any script are kept: " R&D / Ops " gives "R_D_Ops", and a blank
		// name with id 42 gives "42".
		return spaceName.trim().replaceAll("[^\\p{L}\\p{N}]+", "_");
	}
}
