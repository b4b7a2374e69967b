/*
 * Stand-in for the sign-in service, which is not part of this code base. It signs in a person
 * stored in PN_PERSON by user name alone (no password): it puts the User under "user" and a
 * SecurityProvider under "securityProvider" into the session, makes the person's own space
 * current (or the business or project space whose id is given as spaceId), records the login
 * time, then goes to "redirect" or the business portfolio.
 */
package com.drasania.security;

import com.drasania.business.BusinessSpace;
import com.drasania.database.DBBean;
import com.drasania.project.ProjectSpace;
import com.drasania.space.PersonalSpaceBean;
import com.drasania.space.Space;
import com.drasania.util.HTMLUtils;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class SignInServlet extends HttpServlet {

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		response.setContentType("text/html;charset=UTF-8");
		String redirect = request.getParameter("redirect");
		PrintWriter out = response.getWriter();
		out.println("<html><body><form method='post' action='" + request.getContextPath() + "/login'>");
		out.println("User name <input name='username'/> Space id (optional) <input name='spaceId'/>");
		out.println("<input type='hidden' name='redirect' value='" + (redirect == null ? "" : HTMLUtils.escape(redirect)) + "'/>");
		out.println("<input type='submit' value='Sign in'/></form></body></html>");
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		try {
			User user = User.findByUserName(request.getParameter("username"));
			if (user == null) {
				response.sendError(HttpServletResponse.SC_FORBIDDEN, "Unknown user");
				return;
			}
			user.setCurrentSpace(findSpace(request.getParameter("spaceId"), user));
			user.recordLogin();
			HttpSession session = request.getSession(true);
			session.setAttribute("user", user);
			SecurityProvider securityProvider = new SecurityProvider(user);
			securityProvider.setSpace(user.getCurrentSpace());
			session.setAttribute("securityProvider", securityProvider);
			String redirect = request.getParameter("redirect");
			response.sendRedirect(redirect != null && redirect.startsWith("/") ? redirect : request.getContextPath() + "/portfolio/BusinessPortfolioView");
		} catch (Exception e) {
			throw new ServletException(e);
		}
	}

	private Space findSpace(String spaceId, User user) throws Exception {
		if (spaceId == null || spaceId.trim().length() == 0) {
			PersonalSpaceBean personal = new PersonalSpaceBean();
			personal.setID(user.getID());
			personal.load();
			return personal;
		}
		Space space = isBusiness(spaceId) ? new BusinessSpace() : new ProjectSpace();
		space.setID(spaceId.trim());
		space.load();
		return space;
	}

	private boolean isBusiness(String spaceId) throws Exception {
		DBBean db = new DBBean();
		try {
			db.prepareStatement("SELECT 1 FROM PN_BUSINESS WHERE BUSINESS_ID = ?");
			db.pstmt.setString(1, spaceId.trim());
			db.executePrepared();
			return db.result.next();
		} finally {
			db.release();
		}
	}
}
