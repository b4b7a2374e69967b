/*
 * Lets code outside the servlets read the session of the request that SessionFilter bound to the
 * current thread. Every reader goes through REQUEST, so outside a filtered request they all answer
 * null or "".
 */
package com.drasania.security;

import com.drasania.util.Settings;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Gives code outside the servlets the session of the request being served, which
 * SessionFilter binds to the thread.
 */
public class SessionManager {

	private static final ThreadLocal<HttpServletRequest> REQUEST = new ThreadLocal<HttpServletRequest>();

	public static void bind(HttpServletRequest request) {
		REQUEST.set(request);
	}

	public static void unbind() {
		REQUEST.remove();
	}

	private static Object getSessionAttribute(String name) {
		HttpServletRequest request = REQUEST.get();
		// getSession(false) never creates a session; a missing request, session or attribute all
		// give null.
		HttpSession session = request == null ? null : request.getSession(false);
		return session == null ? null : session.getAttribute(name);
	}

	/**
	 * The signed-in person, or null.
	 */
	public static User getUser() {
		// The "user" attribute must hold a User, or this cast fails.
		return (User) getSessionAttribute("user");
	}

	public static SecurityProvider getSecurityProvider() {
		return (SecurityProvider) getSessionAttribute("securityProvider");
	}

	/**
	 * The root URL of the application (its context path), "" at the server root.
	 */
	public static String getJSPRootURL() {
		HttpServletRequest request = REQUEST.get();
		return request == null ? "" : request.getContextPath();
	}

	/**
	 * The folder for uploads waiting to be stored: the document.temp.dir setting, or the JVM's
	 * temporary folder.
	 */
	public static String getDefaultUploadTempDirectory() {
		String dir = Settings.get("document.temp.dir");
		// An empty setting counts as unset, the same as a missing one.
		return dir == null || dir.length() == 0 ? System.getProperty("java.io.tmpdir") : dir;
	}
}
