package com.drasania.util;

/**
 * The application's version, as the build writes it into the jar manifest.
 */
public class Version {

	/**
	 * One shared instance; the version is read again from the package on each call.
	 */
	private static final Version INSTANCE = new Version();

	public static Version getInstance() {
		return INSTANCE;
	}

	public String getAppVersion() {
		String version = Version.class.getPackage().getImplementationVersion();
		// getImplementationVersion is null when the classes do not come from a jar whose manifest
		// has that entry, as when tests run from class folders.
		return version == null ? "1.0" : version;
	}
}
