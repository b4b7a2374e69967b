/*
 * Loads the interface texts once, when the class is first used, into one shared Properties table
 * that get reads by token.
 */
package com.drasania.base.property;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Texts of the user interface by token, from tokens.properties beside this class.
 */
public class PropertyProvider {

	private static Logger log = Logger.getLogger(PropertyProvider.class);

	private static final Properties TOKENS = new Properties();

	static {
		InputStream in = PropertyProvider.class.getResourceAsStream("tokens.properties");
		try {
			// Reading through a UTF-8 reader keeps non-ASCII texts intact; a failed load is only
			// logged, which leaves the table empty so that every get returns its token.
			TOKENS.load(new InputStreamReader(in, "UTF-8"));
		} catch (IOException e) {
			log.error("Unable to load tokens: " + e.getMessage());
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}

	/**
	 * The text of a token; a token that is not defined gives the token itself.
	 */
	public static String get(String token) {
		// For example, get("a.b") with no such entry returns "a.b".
		return TOKENS.getProperty(token, token);
	}
}
