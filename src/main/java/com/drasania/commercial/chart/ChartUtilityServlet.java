/*
 * Writes a project list, a user list or a project-user list from ChartUtility as plain text for an
 * account, treating GET and POST alike. If no account is given, the user's current space is used
 * without a check. A given id is checked with SecurityProvider as a ProjectSpace for PROJECT_USER
 * and as a BusinessSpace otherwise, and a refusal answers 403.
 */
package com.drasania.commercial.chart;

import com.drasania.business.BusinessSpace;
import com.drasania.commercial.chart.utility.ChartUtility;
import com.drasania.project.ProjectSpace;
import com.drasania.security.SecurityProvider;
import com.drasania.security.SessionManager;
import com.drasania.security.User;
import com.drasania.space.Space;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ChartUtilityServlet extends HttpServlet {

	private static final long serialVersionUID = 5633337970898181022L;

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		doPost(request, response);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		// The content type is set before the check, so it also applies to the error response.
		response.setContentType("text/plain");
		String accountId = request.getParameter("accountId") == null ? ""
				: request.getParameter("accountId");
		String list = request.getParameter("list") == null ? "" : request
				.getParameter("list");
		User user = SessionManager.getUser();
		if ("".equals(accountId)) {
			accountId = user.getCurrentSpace().getID();
		} else {
			Space space = "PROJECT_USER".equals(list) ? new ProjectSpace() : new BusinessSpace();
			space.setID(accountId);
			if (!SecurityProvider.isAllowedIn(user, space)) {
				response.sendError(HttpServletResponse.SC_FORBIDDEN);
				return;
			}
		}
		// An unknown or missing "list" value writes an empty body.
		if ("PROJECT".equals(list)) {
			response.getWriter().write(
					ChartUtility.getProjectList(accountId));
		} else if ("USER".equals(list)) {
			response.getWriter().write(ChartUtility.getUserList(accountId));
		}else if ("PROJECT_USER".equals(list)) {
			response.getWriter().write(
					ChartUtility.getProjectUserList(accountId));
		}

	}

}
