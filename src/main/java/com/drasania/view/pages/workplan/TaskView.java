/*
 * Shows a project's workplan after checking sign-in and membership. onActivate runs its steps in
 * order: redirect when signed out, refuse non-members before anything is loaded, load the project
 * and its full schedule, then store the schedule and name in the session for the export and expose
 * columns and rows to the template.
 */
package com.drasania.view.pages.workplan;

import com.drasania.persistence.PersistenceException;
import com.drasania.project.ProjectSpace;
import com.drasania.schedule.Schedule;
import com.drasania.schedule.ScheduleColumn;
import com.drasania.schedule.ScheduleRow;
import com.drasania.security.SecurityProvider;
import com.drasania.view.pages.base.BasePage;

import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.tapestry5.annotations.Property;
import org.apache.tapestry5.services.HttpError;

/**
 * The workplan of a project (id): its tasks, with links to export them. Keeps the project's
 * schedule and name in the session as "schedule" and "projectName" for the export.
 */
public class TaskView extends BasePage {

	@Property
	private String projectName;

	@Property
	private List<ScheduleColumn> columns;

	@Property
	private ScheduleColumn column;

	@Property
	private List<ScheduleRow> rows;

	@Property
	private ScheduleRow row;

	Object onActivate() throws PersistenceException {
		if (checkForUser() != null)
			return checkForUser();

		ProjectSpace project = new ProjectSpace();
		project.setID(getParameter("id"));
		// Checked before load, so a non-member gets 403 without the project being read; a missing
		// id parameter also ends here.
		if (!SecurityProvider.isAllowedIn(getUser(), project)) {
			return new HttpError(HttpServletResponse.SC_FORBIDDEN, "Not a member of project " + project.getID());
		}
		project.load();
		Schedule schedule = new Schedule();
		schedule.setSpace(project);
		schedule.loadAll();
		projectName = project.getName();
		// Overwritten on every visit, so an export uses the project viewed last in this session.
		setSessionAttribute("schedule", schedule);
		setSessionAttribute("projectName", projectName);
		columns = schedule.getTaskList().getScheduleColumn().getScheduleColumnList();
		rows = schedule.getTaskList().getSequencedTaskListRow();
		// Null tells Tapestry to render this page.
		return null;
	}
}
