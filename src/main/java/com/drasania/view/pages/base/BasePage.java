/*
 * Common base for pages. It gives them the signed-in person through SessionManager, and the
 * request, response and session through Tapestry's injected RequestGlobals. checkForUser is the
 * guard a page's onActivate calls first. The remaining getters build links or fetch services on
 * each call.
 */
package com.drasania.view.pages.base;

import com.drasania.hibernate.service.IBusinessSpaceService;
import com.drasania.hibernate.service.IPnObjectService;
import com.drasania.hibernate.service.IPnProjectSpaceService;
import com.drasania.hibernate.service.ServiceFactory;
import com.drasania.security.SessionManager;
import com.drasania.security.User;
import com.drasania.util.StringUtils;
import com.drasania.util.Version;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.tapestry5.ioc.annotations.Inject;
import org.apache.tapestry5.services.RequestGlobals;

/**
 * Base of the application's pages: the signed-in person, the request and the session.
 */
public abstract class BasePage {

	private static final int DEFAULT_WINDOW_HEIGHT = 768;

	/**
	 * Set by Tapestry injection; every request, response and session getter here reads through it.
	 */
	@Inject
	private RequestGlobals requestGlobals;

	/**
	 * Null when a person is signed in; otherwise the sign-in page to go to, which returns here.
	 */
	protected Object checkForUser() {
		if (getUser() != null) {
			return null;
		}
		HttpServletRequest request = getHttpServletRequest();
		// For example, /app/workplan/TaskView?id=5 becomes the redirect value, URL-encoded so that
		// its ? and = stay inside one parameter.
		String back = request.getRequestURI() + (request.getQueryString() == null ? "" : "?" + request.getQueryString());
		try {
			// A java.net.URL returned from a Tapestry event handler makes Tapestry send a redirect
			// to it.
			return new URL(request.getScheme(), request.getServerName(), request.getServerPort(),
					request.getContextPath() + "/login?redirect=" + URLEncoder.encode(back, "UTF-8"));
		} catch (MalformedURLException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			// Does not happen in practice, because every JVM supports UTF-8.
			throw new IllegalStateException(e);
		}
	}

	public User getUser() {
		// Null unless SessionFilter has bound the request and the session holds a user.
		return SessionManager.getUser();
	}

	public String getJSPRootURL() {
		return SessionManager.getJSPRootURL();
	}

	public HttpServletRequest getHttpServletRequest() {
		return requestGlobals.getHTTPServletRequest();
	}

	public HttpServletResponse getHttpServletResponse() {
		return requestGlobals.getHTTPServletResponse();
	}

	public HttpSession getSession() {
		// Creates a session when there is none, unlike SessionManager's reads.
		return getHttpServletRequest().getSession();
	}

	public String getParameter(String name) {
		return getHttpServletRequest().getParameter(name);
	}

	public void setSessionAttribute(String name, Object value) {
		getSession().setAttribute(name, value);
	}

	/**
	 * The height of the browser window, which the pages' script keeps in the windowHeight cookie.
	 */
	public int getWindowHeight() {
		Cookie[] cookies = getHttpServletRequest().getCookies();
		if (cookies != null) {
			for (Cookie cookie : cookies) {
				if ("windowHeight".equals(cookie.getName())) {
					try {
						return Integer.parseInt(cookie.getValue());
					} catch (NumberFormatException e) {
						// An unreadable value ends the search and gives the default; a later
						// cookie with the same name is not tried.
						break;
					}
				}
			}
		}
		return DEFAULT_WINDOW_HEIGHT;
	}

	public IBusinessSpaceService getBusinessSpaceService() {
		return ServiceFactory.getInstance().getBusinessSpaceService();
	}

	/**
	 * The application's version without blanks.
	 */
	public String getVersionNumber() {
		// For example, "1.0 beta" gives "1.0beta".
		return StringUtils.deleteWhitespace(Version.getInstance().getAppVersion());
	}

	public IPnObjectService getPnObjectService() {
		return ServiceFactory.getInstance().getPnObjectService();
	}

	/**
	 * The dashboard of the current business space.
	 */
	public String getBusinessPageLink() {
		// Needs a signed-in person with a current space; otherwise this throws
		// NullPointerException.
		return getJSPRootURL() + "/business/Dashboard?id=" + getUser().getCurrentSpace().getID();
	}

	public IPnProjectSpaceService getPnProjectSpaceService() {
		return ServiceFactory.getInstance().getPnProjectSpaceService();
	}
}
