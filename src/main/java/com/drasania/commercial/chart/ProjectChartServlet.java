/*
 * Serves chart data for one project as plain text, treating GET and POST alike. The project id
 * comes from the request, or else from the current space when that space's type id is "project".
 * Once SecurityProvider allows the user into that project, the "graph" parameter picks the
 * ChartDAO query.
 */
package com.drasania.commercial.chart;

import com.drasania.commercial.chart.dao.ChartDAO;
import com.drasania.project.ProjectSpace;
import com.drasania.security.SecurityProvider;
import com.drasania.security.SessionManager;
import com.drasania.security.User;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProjectChartServlet extends HttpServlet {
	
	private static final long serialVersionUID = 8601190525007242431L;

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
			doPost(request, response);
	}

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		String chartData="", chart;
		
		chart = request.getParameter("graph")==null ? "" : request.getParameter("graph");
		User user = SessionManager.getUser();
		String projectId = request.getParameter("projectId") == null ? ""
				: request.getParameter("projectId");
		// The literal string "null" is treated as missing, the same as an empty value.
		if("".equals(projectId) || "null".equals(projectId)){
			if(user.getCurrentSpace().getSpaceType().getID().equals("project")){
				projectId = user.getCurrentSpace().getID();
			}else{
				// With no project id every branch is skipped, and an empty body is written.
				projectId = null;
			}
		}
	
		if(projectId!=null){
			ProjectSpace project = new ProjectSpace();
			project.setID(projectId);
			if(!SecurityProvider.isAllowedIn(user, project)){
				response.sendError(HttpServletResponse.SC_FORBIDDEN);
				return;
			}
			if("TASK".equals(chart) ){
				chartData = ChartDAO.getProjectDataDataBean(projectId);
			}else if("TIME".equals(chart)){
				
				// Both dates go to ChartDAO as raw strings, as "" when absent, and ChartDAO
				// decides how to read them.
				String startDate = request.getParameter("startDate") == null ? ""
						: request.getParameter("startDate");
				String endDate = request.getParameter("endDate") == null ? ""
						: request.getParameter("endDate");
				chartData = ChartDAO.getTimeChart(projectId,startDate,endDate);
			}else if("TASK_SMALL".equals(chart)){
				chartData =ChartDAO.getTaskDetails(projectId);
			}else if ("PROJECT_STATUS".equals(chart)) {
				chartData =ChartDAO.getProjectStatus(projectId);
			}
		}
		
				// This line is also reached for an unknown graph, writing "" with the normal
				// status.
				response.setContentType("text/plain");
				response.getWriter().write(chartData);
	
	}

}
