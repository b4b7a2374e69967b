/*
 * Serves a mobile page that lists one project's tasks together with the current user's task
 * messages. All loading happens in onActivate: it checks the user, reads the projectId request
 * parameter and checks project membership before loading anything. It then fetches the task list
 * and writes a display string for each task's work and duration, using getWorkUnitString for the
 * unit label. The template reads the resulting @Property fields.
 */
package com.drasania.view.pages.m.project;

import com.drasania.hibernate.model.PnMessages;
import com.drasania.hibernate.model.PnTask;
import com.drasania.hibernate.service.ServiceFactory;
import com.drasania.project.ProjectSpace;
import com.drasania.security.SecurityProvider;
import com.drasania.security.SessionManager;
import com.drasania.view.pages.m.base.MBasePage;

import java.math.BigDecimal;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.tapestry5.annotations.Property;
import org.apache.tapestry5.services.HttpError;

public class MProjectTaskList extends MBasePage
{

	@Property
	private String projectId;

	@Property
	private List<PnTask> taskList;
	
	@Property
	private PnTask task;
	


	@Property
	private PnMessages message;
	


	@Property
	private List<PnMessages> messagesList;

	Object onActivate()
	{
		
		// A non-null result from checkForUser is returned as the page response, so nothing below
		// runs in that case.
		if(checkForUser() != null)
		{
			return checkForUser();
		}
		try
		{
			projectId = getRequestParameter("projectId");
			ProjectSpace project = new ProjectSpace();
			project.setID(projectId);
			// Only the ID is set on the ProjectSpace before the membership check; returning
			// HttpError makes Tapestry answer 403 instead of rendering the page.
			if (!SecurityProvider.isAllowedIn(getUser(), project))
			{
				return new HttpError(HttpServletResponse.SC_FORBIDDEN, "Not a member of project " + projectId);
			}
			taskList = ServiceFactory.getInstance().getPnProjectSpaceService().getProjectTaskList(projectId,null,null);
			for(PnTask task:taskList)
			{
				
				// Both values are rounded half-up to two places and joined to a unit label, e.g.
				// work 3.456 with unit code 4 becomes "3.46 hrs", and 2.345 becomes "2.35".
				task.setWorkString(task.getWork().setScale(2, BigDecimal.ROUND_HALF_UP)+" " + getWorkUnitString(task.getWorkUnits().intValue()));
				task.setDurationString(task.getDuration().setScale(2, BigDecimal.ROUND_HALF_UP)+" " + getWorkUnitString(task.getDurationUnits().intValue()));
			}
			messagesList = ServiceFactory.getInstance().getPnMessageService().getUserMessages("task",0,SessionManager.getUser().getID(),"");
		}
		catch(Exception e)
		{
			// Any failure is only printed, and null is still returned, so the page renders with
			// whatever fields were filled before the exception.
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Maps 4, 8, 16 and 32 to "hrs", "days", "weeks" and "months"; any other code gives an empty
	 * string, so the display string ends with the trailing space.
	 */
	private String getWorkUnitString(int workUnit)
	{
		String workUnitString="";
		if(workUnit==4)
			workUnitString="hrs";
		else if(workUnit==8)
			workUnitString="days";
		else if(workUnit==16)
			workUnitString="weeks";
		else if(workUnit==32)
			workUnitString="months";
		return workUnitString;
		
	}

}
