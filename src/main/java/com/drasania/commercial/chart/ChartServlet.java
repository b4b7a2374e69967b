/*
 * Answers chart data requests with plain text, treating GET and POST alike. It first checks that
 * the user may enter the requested project or account through SecurityProvider, and answers 403 if
 * not. It then picks a builder by the "graph" parameter, and after that by "type", from ChartDAO
 * or ChartDataBuilder. Combinations that match nothing write an empty body.
 */
package com.drasania.commercial.chart;

import com.drasania.commercial.chart.dao.ChartDAO;
import com.drasania.hibernate.model.PnProjectSpace;
import com.drasania.hibernate.service.ServiceFactory;
import com.drasania.project.ProjectSpace;
import com.drasania.security.SecurityProvider;
import com.drasania.security.SessionManager;
import com.drasania.security.User;
import com.drasania.util.StringUtils;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ChartServlet extends HttpServlet {
	
	
	private static final long serialVersionUID = 8601190525007242431L;

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
			doPost(request, response);
	}
	
	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {		
		
		// Missing parameters become "" so the later chartType.equals calls never see null.
		String chartType = request.getParameter("type")==null ? "" : request.getParameter("type");
		String chartData = "";
		String chart = request.getParameter("graph")==null ? "" : request.getParameter("graph");
		User user=SessionManager.getUser();
		// The project (projectid) or account (accountId) asked for must be one the person is a member of.
		String spaceId = "ACWS".equals(chart) ? request.getParameter("projectid") : request.getParameter("accountId");
		if(StringUtils.isNotBlank(spaceId) && !"0".equals(spaceId)){
			ProjectSpace space = new ProjectSpace();
			space.setID(spaceId);
			if(!SecurityProvider.isAllowedIn(user, space)){
				response.sendError(HttpServletResponse.SC_FORBIDDEN);
				return;
			}
		}
		// PROJECT ignores the request ids. It charts only the first project of the user's current
		// business space and writes nothing if that space has no projects.
		if("PROJECT".equals(chart)){
			List<PnProjectSpace> list = ServiceFactory.getInstance().getPnProjectSpaceService().getProjectsByBusinessId(Integer.parseInt(user.getCurrentSpace().getID()));
			if(list!=null && list.size()>0){
				chartData = ChartDAO.getProjectDataDataBean(list.get(0).getProjectId().toString());
			}
		}else if("ACWS".equals(chart)){
			String projectId = request.getParameter("projectid");
			chartData = ChartDAO.getProjectDataDataBean(projectId);
		}else if("TASKBAR".equals(chart)){
			String accountId = request.getParameter("accountId")==null?"":request.getParameter("accountId");
			if(StringUtils.isNotBlank(accountId) && !"0".equals(accountId)){
				// The accountId value is passed on as a project id; the check above already
				// covered this same value.
				chartData = ChartDataBuilder.getProjectTaskBarChart(accountId);
			}
		}
		else if(chartType.equals("BAR")){
			String barCount = request.getParameter("bar"); 
			if("USER_COUNT".equals(chart)){
				String accountId = request.getParameter("accountId")==null?"":request.getParameter("accountId");
				// Without a "bar" parameter the member count chart defaults to "5".
				if(barCount==null){
					chartData = ChartDAO.getMemberCountChart("5",accountId);
				}else{
					chartData = ChartDAO.getMemberCountChart(barCount,accountId);
				}
			}else{
				// Without a "bar" parameter the plain task count chart is used. With any value the
				// detailed per-project chart is used, and the value itself is not read.
				if(barCount==null){
				chartData = ChartDAO.getTaskCountChart();
				}else {
					chartData = ChartDataBuilder.getBarChartDataDetailed();
				}
			}
			
		}else if("PIE".equals(chartType)){
			if("USER_COUNT".equals(chart))
				chartData = ChartDAO.getMemberCountPieChart();
		}else if(chartType.equals("TIMELINE")){
			chartData = ChartDataBuilder.getMultiLineDataAPI();
		}else if(chartType.equals("RADAR")){
			chartData = ChartDataBuilder.getBarChartData();			
		}
		
		// The content type is text/plain even though every builder returns JSON.
		response.setContentType("text/plain");
		response.getWriter().write(chartData);
	
	}
	
}
