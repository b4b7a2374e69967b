/*
 * Reads settings.properties once, when the class loads, and get answers with the overrides checked
 * first.
 */
package com.drasania.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The application's settings (settings.properties). A system property of the same name, or an
 * environment variable of the name upper-cased with "_" for ".", overrides a value.
 */
public class Settings {

	private static final Properties FILE = new Properties();

	static {
		InputStream in = Settings.class.getResourceAsStream("/settings.properties");
		try {
			FILE.load(in);
			in.close();
		} catch (IOException e) {
			// Thrown from the static initializer, so the class fails to load and every later use
			// of it fails as well.
			throw new IllegalStateException("settings.properties cannot be read", e);
		}
	}

	public static String get(String name) {
		String value = System.getProperty(name);
		if (value == null) {
			// document.vault.dir is looked up as DOCUMENT_VAULT_DIR. An empty override still wins,
			// since only null falls through.
			value = System.getenv(name.toUpperCase().replace('.', '_'));
		}
		return value != null ? value : FILE.getProperty(name);
	}
}
