/*
 * Builds a mobile task-details page: the task, its messages and unread count, its when-to-work
 * image and title, priority and deadline icons, predecessor dependencies and resource assignments.
 * onActivate reads the taskId and id parameters and loads everything into @Property fields,
 * including a ScheduleEntry from TaskFinder. The getters used by the template all read that
 * scheduleEntry, so they assume onActivate has already loaded it. Two static maps, keyed by the
 * when-to-work codes "0" to "7", supply image URLs and labels. setValues runs at SetupRender to
 * fill the three icon paths, and moduleId and spaceId are kept across requests with @Persist.
 */
package com.drasania.view.pages.m.task;

import com.drasania.base.Module;
import com.drasania.base.property.PropertyProvider;
import com.drasania.hibernate.model.PnMessages;
import com.drasania.hibernate.model.PnTask;
import com.drasania.hibernate.service.ServiceFactory;
import com.drasania.resource.ScheduleEntryAssignment;
import com.drasania.schedule.ScheduleEntry;
import com.drasania.schedule.TaskDependency;
import com.drasania.schedule.TaskFinder;
import com.drasania.security.SessionManager;
import com.drasania.util.HTMLUtils;
import com.drasania.view.pages.m.base.MBasePage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.tapestry5.annotations.Persist;
import org.apache.tapestry5.annotations.Property;
import org.apache.tapestry5.annotations.SetupRender;

public class MTaskDetails extends MBasePage
{
	@Property
	private PnTask pnTask;

	@Property
	private PnMessages message;
	
	@Property
	private List<PnMessages> messagesList;
	
	@Property
	private String projectId;	

	
	@Property
	private String headerTitle;


	@Property
	private int totalTaskMsgUnReadCount;
	
	@Property
	private ScheduleEntry scheduleEntry;

	@Property
	private String whenToWorkImagePath;
	
	@Property
	private String highPriorityImagePath;
	
	@Property
	private String lowPriorityImagePath;
	
	@Property
	private String deadLineImagePath;
	
	/**
	 * Holds the label for each when-to-work code, using the same "0" to "7" keys as
	 * WHENTOWORKIMAGES; it is filled once in the static block.
	 */
	private static final Map<String, String> WHENTOWORKTITLES;

	
	/**
	 * Each URL is the JSP root URL plus a configured path, computed once when the class loads, so
	 * later changes to either value are not seen.
	 */
	public static final Map<String, String> WHENTOWORKIMAGES =new HashMap<String, String>();
	
    static {
    	WHENTOWORKIMAGES.put("0",SessionManager.getJSPRootURL() + PropertyProvider.get("prm.schedule.whentowork.today.image"));
    	WHENTOWORKIMAGES.put("1",SessionManager.getJSPRootURL() + PropertyProvider.get("prm.schedule.whentowork.tomorrow.image"));
    	WHENTOWORKIMAGES.put("2",SessionManager.getJSPRootURL() + PropertyProvider.get("prm.schedule.whentowork.thisweek.image"));
    	WHENTOWORKIMAGES.put("3",SessionManager.getJSPRootURL() + PropertyProvider.get("prm.schedule.whentowork.nextweek.image"));
    	WHENTOWORKIMAGES.put("4",SessionManager.getJSPRootURL() + PropertyProvider.get("prm.schedule.whentowork.thismonth.image"));
    	WHENTOWORKIMAGES.put("5",SessionManager.getJSPRootURL() + PropertyProvider.get("prm.schedule.whentowork.nextmonth.image"));
    	WHENTOWORKIMAGES.put("6",SessionManager.getJSPRootURL() + PropertyProvider.get("prm.schedule.whentowork.later.image"));
    	WHENTOWORKIMAGES.put("7",SessionManager.getJSPRootURL() + PropertyProvider.get("prm.schedule.whentowork.notdecided.image"));


        WHENTOWORKTITLES = new HashMap<String, String>();
        WHENTOWORKTITLES.put("0", PropertyProvider.get("prm.schedule.whentowork.today.label"));
        WHENTOWORKTITLES.put("1", PropertyProvider.get("prm.schedule.whentowork.tomorrow.label"));
        WHENTOWORKTITLES.put("2", PropertyProvider.get("prm.schedule.whentowork.thisweek.label"));
        WHENTOWORKTITLES.put("3", PropertyProvider.get("prm.schedule.whentowork.nextweek.label"));
        WHENTOWORKTITLES.put("4", PropertyProvider.get("prm.schedule.whentowork.thismonth.label"));
        WHENTOWORKTITLES.put("5", PropertyProvider.get("prm.schedule.whentowork.nextmonth.label"));
        WHENTOWORKTITLES.put("6", PropertyProvider.get("prm.schedule.whentowork.later.label"));
        WHENTOWORKTITLES.put("7", PropertyProvider.get("prm.schedule.whentowork.notdecided.label"));
    }
    
	/**
	 * Runs before each render; each icon path is the JSP root URL joined to a configured property
	 * value.
	 */
	@SetupRender
	void setValues()
	{
		
		highPriorityImagePath = SessionManager.getJSPRootURL()+
		PropertyProvider.get("prm.schedule.taskedit.highpriority.image");
		lowPriorityImagePath =SessionManager.getJSPRootURL()+
		PropertyProvider.get("prm.schedule.taskedit.lowpriority.image");
		deadLineImagePath = SessionManager.getJSPRootURL()+
		PropertyProvider.get("workplan.status.icon.standard.afterdeadline");

	}	
	@Property
	private String taskId="";

	@Property
	private Iterator dependencyIterator;
	
	@Property
	private TaskDependency taskDependency;
	
	@Persist
	private Integer moduleId;

	@Persist
	private String spaceId;
	
	Object onActivate()
	{
		
		if(checkForUser() != null)
		{
			return checkForUser();
		}
		try
		{
			moduleId = Module.PERSONAL_SPACE;
			spaceId = SessionManager.getUser().getCurrentSpace().getID();
			taskId = getRequestParameter("taskId");

            projectId = getRequestParameter("id");

			// Integer.parseInt throws NumberFormatException if the id or taskId parameter is
			// missing or not numeric; the catch below then leaves the remaining fields unloaded.
			headerTitle =  PropertyProvider.get("prm.global.application.title")+" | "+ServiceFactory.getInstance().getPnProjectSpaceService().getProjectDetailsWithRecordStatus(Integer.parseInt(projectId)).getProjectName();
			pnTask = ServiceFactory.getInstance().getPnTaskService().getTaskDetailsById(Integer.parseInt(taskId));


			Integer cnt = ServiceFactory.getInstance().getPnMessageService().getCountOfMessagesForObject(Integer.parseInt(taskId),SessionManager.getUser().getID());

			messagesList = ServiceFactory.getInstance().getPnMessageService().getMessagesOfObject(Integer.parseInt(taskId),SessionManager.getUser().getID(),0,cnt);

			int totalTaskMsgReadCount =ServiceFactory.getInstance().getPnMessageReaderService().getTotalReadCountOfObject(SessionManager.getUser().getID(),Integer.parseInt(taskId));
			// The unread count is the total minus the read count, e.g. 5 messages with 3 read
			// gives 2 unread.
			totalTaskMsgUnReadCount = cnt - totalTaskMsgReadCount;
												
			scheduleEntry =  new TaskFinder().findObjectByID(taskId,true,true);
			// A code such as "2" selects the this-week image; a code outside "0" to "7" gives
			// null.
			whenToWorkImagePath = WHENTOWORKIMAGES.get(scheduleEntry.getWhenToWork());
	        // The iterator is created once per activation and is shared with isHasdependency.
	        dependencyIterator = scheduleEntry.getPredecessors().iterator();
	        System.out.println("");

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}
	
	
	public boolean isCheckPriority()
	{
		// Returns true only when the priority's display text equals "high", compared without
		// regard to case.
		if(scheduleEntry.getPriority().getHtmlOptionDisplay().equalsIgnoreCase("high"))
		{
			return true;
		}
		else
		{
			return false;
		}
	
	}

	/*
	 * 
	 * Dependency details for a particular task.
	 */

	public boolean isHasdependency()
	{
		// Reads the iterator created in onActivate; it does not rebuild it.
		return dependencyIterator.hasNext();
		 
	}
	
	public String getDependencyDetails()
	{
		String details="";
		try
		{
			 // A fresh iterator is taken from the predecessors here, so building the rows does not
			 // move dependencyIterator.
			 Iterator it = scheduleEntry.getPredecessors().iterator();
			 while (it.hasNext()) 
			 {
				TaskDependency td=(TaskDependency)it.next();
				details =details+"<tr>";
				// Only the task name is HTML-escaped; the dependency type and lag strings are
				// inserted exactly as they are returned.
				details =details+"<td>"+HTMLUtils.escape(td.getTaskName())+"</td>";
				details =details+"<td>"+td.getDependencyType().getHtmlOptionDisplay()+"</td>";
				details =details+"<td>"+td.getLagString()+"</td>";
				details =details+"</tr>";
			  }
			
		}
		catch(Exception e)
		{
			
		}
		System.out.println(details);
		return details;
		
	}

	
	/*
	 * 
	 * Assignment details for a particular task.
	 */	
	
	public String getAssignmentDetails()
	{
		// Wraps one table row per assignment in a list item and a table; if the map is empty, the
		// result is an empty tbody.
		String details="";
		Map assignmentMap =  scheduleEntry.getAssignmentList().getAssignmentMap();
		Iterator it = assignmentMap.entrySet().iterator();
		
		details =details+"<li>";
		details = details+"<table data-role='table' id='table-custom-2' data-mode='column' class='ui-body-d ui-shadow table-stripe ui-responsive assignmentDetails' data-column-btn-theme='b' data-column-popup-theme='a'>";
		  
		details =details+"<tbody>";
		   
		while (it.hasNext()) 
		{
			Map.Entry pairs = (Map.Entry)it.next();
			ScheduleEntryAssignment assignment =(ScheduleEntryAssignment)pairs.getValue();
				
			details =details+"<tr>";
			// The image is looked up by the assignment's own when-to-work code, not by the task's
			// code.
			details =details+"<td><img src='"+WHENTOWORKIMAGES.get(assignment.getWhenToWork())+"'/> </td>";
			// The person's name is escaped, but the percentage is inserted as returned.
			details =details+"<td>"+HTMLUtils.escape(assignment.getPersonName())+"</td>";
			details =details+"<td>"+assignment.getPercentangeAssigned()+"</td>";
			details =details+"</tr>";
			
			
			
		}
		details =details+"</tbody>";
		details = details+"</table>";
		details =details+"</li>";
	    return details;
	}
	
	/**
	 * The title of the task's when-to-work choice.
	 */
	public String getWhenToWorkTitle()
	{
		// Returns null when the task's code is not one of the map keys.
		return WHENTOWORKTITLES.get(scheduleEntry.getWhenToWork());
	}

	public Integer getModuleId()
	{
		return moduleId;
	}
	
	public String getSpaceId()
	{
		return spaceId;
	}
}
