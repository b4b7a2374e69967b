package com.drasania.base.servlet;

import javax.servlet.http.HttpServlet;

/**
 * Base of the servlets that answer only a signed-in person; each checks SessionManager.getUser().
 */
public abstract class BaseSecurityServlet extends HttpServlet {
}
