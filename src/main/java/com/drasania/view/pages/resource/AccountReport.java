/*
 * A Tapestry page that builds a one-row-per-project summary (name, percent complete, task counts,
 * late tasks, work totals) for every project visible to the signed-in user. Activation first
 * redirects when there is no user, then reads the root URL and version and records the reports
 * module and current space id. Before render, the user's page size, date format and id are loaded,
 * and only then are the rows built, because row building parses that user id. Many persisted
 * filter values (dates, project ids, option strings) are exposed through getters and setters, and
 * the date getters format them with the persisted user date format.
 */
package com.drasania.view.pages.resource;

import com.drasania.base.Module;
import com.drasania.base.property.PropertyProvider;
import com.drasania.channel.ScopeType;
import com.drasania.hibernate.model.PnProjectSpace;
import com.drasania.hibernate.model.project_space.ProjectSchedule;
import com.drasania.hibernate.service.IPnProjectSpaceService;
import com.drasania.hibernate.service.ServiceFactory;
import com.drasania.persistence.PersistenceException;
import com.drasania.project.ProjectSpace;
import com.drasania.report.AccountReportBean;
import com.drasania.resource.PersonProperty;
import com.drasania.schedule.Schedule;
import com.drasania.security.SessionManager;
import com.drasania.security.User;
import com.drasania.space.PersonalSpaceBean;
import com.drasania.util.DateFormat;
import com.drasania.util.StringUtils;
import com.drasania.util.Version;
import com.drasania.view.pages.base.BasePage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.tapestry5.annotations.IncludeJavaScriptLibrary;
import org.apache.tapestry5.annotations.Persist;
import org.apache.tapestry5.annotations.Property;
import org.apache.tapestry5.annotations.SetupRender;
import org.apache.tapestry5.ioc.annotations.Inject;
import org.apache.tapestry5.services.Cookies;
import org.apache.tapestry5.services.RequestGlobals;

/**
 * Adds the Prototype script library to the rendered page.
 */
@IncludeJavaScriptLibrary("${tapestry.scriptaculous}/prototype.js")
public class AccountReport extends BasePage {
	private static Logger log = Logger.getLogger(AccountReport.class);

	private String JSPRootURL;

	private String versionNumber;

	@Inject
	private RequestGlobals requestGlobals;

	@Persist
	private DateFormat userDateFormat;

	@Persist
	private Integer moduleId;

	@Persist
	private Integer spaceId;

	@Persist
	private Integer businessId;

	@Persist
	private Integer[] projectIds;

	@Persist
	private Integer projectId;

	@Persist
	private Date startDate;

	@Persist
	private Date endDate;

	@Persist
	private String businessOptionsString;

	@Persist
	private String projectOptionsString;

	@Persist
	private String userId;

	@Persist
	private String defaultPageSize;

	/**
	 * Property name under which filter values are read by getPropertyValue and written by
	 * replaceUserProperty, keyed by a caller-supplied context.
	 */
	private final String PROPERTY = "reportfilters";

	private String userDateFormatString;

	private String startDisplayFrom;

	@Inject
	private Cookies cookies;

	private String userDisplayName;

	@Persist
	private PersonProperty personProperty;

	@Property
	private List<PnProjectSpace> projects;

	@Property
	private ProjectSpace projectbean;

	@Property
	private List<AccountReportBean> accountBeanList;

	@Property
	private AccountReportBean accountbean;

	/**
	 * Session-held property collection, re-scoped to the user's space on each render; separate
	 * from the persisted personProperty, which has global scope.
	 */
	private PersonProperty property;

	@Property
	private String themeId;

	/**
	 * get matches case-insensitively, so "setViewParameter" gives SETVIEWPARAMETER; an unknown
	 * name, or null (its toUpperCase throws inside the try), gives null.
	 */
	private enum AssignmentsAction {
		SETFILTERPARAMETER, SETVIEWPARAMETER;

		public static AssignmentsAction get(String v) {
			try {
				return valueOf(v.toUpperCase());
			} catch (Exception ex) {
				return null;
			}
		}

	}

	/**
	 * On failure the error is only logged, so JSPRootURL and versionNumber keep their earlier
	 * values, which are null on a fresh page instance.
	 */
	void initialize() {
		try {
			JSPRootURL = SessionManager.getJSPRootURL();
			versionNumber = StringUtils.deleteWhitespace(Version.getInstance()
					.getAppVersion());
		} catch (Exception e) {
			log.error("Error occured while getting property tokens : "
					+ e.getMessage());
		}

	}

	/**
	 * Order matters: initializeSystemAndUserProperty must run first because
	 * getResourceUtilizationSummaryData parses userId, and a null userId makes Integer.parseInt
	 * throw.
	 */
	@SetupRender
	void setValues() {
		initializeSystemAndUserProperty();
		getResourceUtilizationSummaryData();
		// Get the person property collection from the session.
		property = PersonProperty.getFromSession(getSession());
		// Set the scope of this collection to the user and their space.
		property.setScope(ScopeType.SPACE.makeScope(getUser()));
		themeId = SessionManager.getUser().getThemeId();
	}

	private void initializeSystemAndUserProperty() {

		defaultPageSize = PropertyProvider
				.get("prm.personal.assignments.defaultpagesize.value");

		// A new global-scope collection is made on every render, so values put earlier in
		// personProperty are not kept on this instance.
		personProperty = new PersonProperty();
		personProperty
				.setScope(ScopeType.GLOBAL.makeScope(SessionManager.getUser()));

		userDateFormat = SessionManager.getUser().getDateFormatter();
		userDateFormatString = SessionManager.getUser().getDateFormatter()
				.getDateFormatExample();
		userId = SessionManager.getUser().getID();
		// Single quotes become &acute;, so the display name never contains a single quote.
		userDisplayName = SessionManager.getUser().getDisplayName()
				.replaceAll("'", "&acute;");

	}

	/**
	 * A non-null result from checkForUser is returned as the redirect target and activation stops
	 * there.
	 */
	Object onActivate() {
		if (checkForUser() != null)
			return checkForUser();
		initialize();
		User user = SessionManager.getUser();
		PersonalSpaceBean personalSpace = (PersonalSpaceBean) requestGlobals
				.getHTTPServletRequest().getSession()
				.getAttribute("personalSpace");
		if (personalSpace == null) {
			personalSpace = new PersonalSpaceBean();
			personalSpace.setID(SessionManager.getUser().getID());
			personalSpace.load();
		}
		this.requestGlobals.getHTTPServletRequest().setAttribute("user",
				user.getUserForPerson());
		this.moduleId = Module.getModuleForSpaceType("reports");
		// The current space id must be numeric, otherwise parseInt throws during activation.
		spaceId = Integer.parseInt(SessionManager.getUser().getCurrentSpace()
				.getID());

		return null;
	}

	/**
	 * A null or empty project list leaves accountBeanList empty. If one project fails part way,
	 * the error is logged and thrown, so no partly filled row is shown.
	 */
	public void getResourceUtilizationSummaryData() {

		// The list is recreated on every call, so rows never build up across renders.
		accountBeanList = new ArrayList<AccountReportBean>();
		projects = ServiceFactory.getInstance().getPnProjectSpaceService()
				.getProjectsVisbleByUser(Integer.parseInt(userId));
		if (projects == null || projects.isEmpty())
			return;
		for (int index = 0; index < projects.size(); index++) {
			// projectbean and accountbean are page fields used as loop variables; after the loop
			// they hold the last project's objects.
			projectbean = new ProjectSpace();
			projectbean
					.setID(projects.get(index).getProjectId()
							.toString());
			accountbean = new AccountReportBean();
			Schedule schedule = new Schedule();
			schedule.setSpace(projectbean);

			try {
				// Both the schedule and the project are loaded before any value is read, because
				// the totals and names below come from the loaded data.
				schedule.loadAll();
				projectbean.load();
				IPnProjectSpaceService projectSpaceService = ServiceFactory
						.getInstance().getPnProjectSpaceService();
				ProjectSchedule projectSchedule = projectSpaceService
						.getProjectSchedule(Integer.parseInt(projectbean
								.getID()));

				accountbean.setProjectName(projectbean.getName());
				accountbean.setPercentComplete(projectbean.getPercentComplete());
				accountbean.setLateTask(projectSchedule.getNumberOfLateTasks());
				accountbean.setNumOfTask(projectSpaceService
						.getProjectTaskListCount(projectbean.getID()));

				accountbean.setNumOfCompletedTask(projectSchedule
						.getNumberOfCompletedTasks());
				accountbean.setWork(schedule.getTotalWork().getAmount());
				accountbean.setWorkComplete(schedule.getTotalWorkComplete()
						.getAmount());
				// The unit abbreviation is taken from the completed-work total and shown for both
				// work figures.
				accountbean.setQtyUnits(schedule.getTotalWorkComplete()
						.getUnits().getAbbreviation());
			} catch (Exception e) {
				log.error("Error occurred while loading project " + projectbean.getID() + " for the account report", e);
				throw new IllegalStateException(e);
			}
			accountBeanList.add(accountbean);
		}
	}

	/**
	 * Returns the first stored value for the context, or ifNull when nothing or an empty array is
	 * stored; for example a stored value of {"5","9"} returns "5".
	 */
	private String getPropertyValue(String context, String ifNull) {
		return (personProperty.get(context, PROPERTY) != null && personProperty
				.get(context, PROPERTY).length > 0) ? personProperty.get(
				context, PROPERTY)[0] : ifNull;

	}

	private void replaceUserProperty(String context, String value) {
		try {
			// All old values are removed before the put, so an empty or null value simply clears
			// the filter; a persistence error is logged and not rethrown.
			personProperty.removeAllValues(context, PROPERTY);

			if (StringUtils.isNotEmpty(value)) {
				personProperty.put(context, PROPERTY, value);
			}
		} catch (PersistenceException pnetEx) {
			log.error("Database error while replacing filter property in AccountReport.replaceUserProperty(): "
					+ pnetEx.getMessage());
		}
	}

	@Override
	public String getJSPRootURL() {
		return JSPRootURL;
	}

	public void setJSPRootURL(String rootURL) {
		this.JSPRootURL = rootURL;
	}

	public Integer getModuleId() {
		return moduleId;
	}

	public Integer getSpaceId() {
		return spaceId;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Integer[] getProjectIds() {
		return projectIds;
	}

	public void setProjectIds(Integer[] projectIds) {
		this.projectIds = projectIds;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public void setModuleId(Integer moduleId) {
		this.moduleId = moduleId;
	}

	public String getProjectOptionsString() {
		return projectOptionsString;
	}

	public void setProjectOptionsString(String projectOptionsString) {
		this.projectOptionsString = projectOptionsString;
	}

	public String getBusinessOptionsString() {
		return businessOptionsString;
	}

	public void setBusinessOptionsString(String businessOptionsString) {
		this.businessOptionsString = businessOptionsString;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDefaultPageSize() {
		return defaultPageSize;
	}

	public void setDefaultPageSize(String defaultPageSize) {
		this.defaultPageSize = defaultPageSize;
	}

	@Override
	public String getVersionNumber() {
		return versionNumber;
	}

	public String getUserDateFormatString() {
		return userDateFormatString;
	}

	public void setUserDateFormatString(String userDateFormatString) {
		this.userDateFormatString = userDateFormatString;
	}

	public String getStartDisplayFrom() {
		return startDisplayFrom;
	}

	public void setStartDisplayFrom(String startDisplayFrom) {
		this.startDisplayFrom = startDisplayFrom;
	}

	public String getUserDisplayName() {
		return userDisplayName;
	}

	/**
	 * Example: ids {3, 7} give 'the string' '3','7'; a null array gives '0'; an empty array builds
	 * an empty string, which gives ''.
	 */
	public String getProjectIdsCSV() {
		String projectIdsCSV = "";
		if (projectIds != null) {
			for (Integer projectId : projectIds) {
				projectIdsCSV += "'" + projectId + "',";
			}
		} else {
			projectIdsCSV += "'0',";
		}
		return ((projectIdsCSV.length() > 0) ? projectIdsCSV.substring(0,
				projectIdsCSV.length() - 1) : "''");
	}

	public Integer getProjectId() {
		return projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	/**
	 * With no start date the user's date format example is returned as placeholder text;
	 * userDateFormat must already have been set by setValues.
	 */
	public String getStartDateString() {
		return (startDate != null) ? userDateFormat.formatDate(startDate)
				: userDateFormat.getDateFormatExample();
	}

	public String getEndDateString() {
		return (endDate != null) ? userDateFormat.formatDate(endDate)
				: userDateFormat.getDateFormatExample();
	}

	public Integer getBusinessId() {
		return businessId;
	}

	public String getClearFilterLabel() {
		return PropertyProvider
				.get("prm.personal.assignments.clearfilters.label");
	}

	public String getApplyFilterLabel() {
		return PropertyProvider
				.get("prm.personal.assignments.applyfilters.label");
	}
}
