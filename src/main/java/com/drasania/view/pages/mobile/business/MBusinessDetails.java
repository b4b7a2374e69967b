/*
 * Loads a business workspace for a mobile page, including its meetings, news and owned project
 * portfolio. onActivate checks membership before loading anything. It then sets the business as
 * the user's current space, and this setting lasts beyond this page. Meetings are copied from
 * MyMeetings into PnMeeting records, news comes from the current space, and each portfolio entry
 * gets a formatted percent-complete string. Any failure is logged and answered with HTTP 500.
 */
package com.drasania.view.pages.mobile.business;

import com.drasania.business.BusinessSpace;
import com.drasania.calendar.CalendarEvent;
import com.drasania.calendar.Meeting;
import com.drasania.calendar.MyMeetings;
import com.drasania.hibernate.model.PnMeeting;
import com.drasania.news.News;
import com.drasania.news.NewsManager;
import com.drasania.persistence.PersistenceException;
import com.drasania.portfolio.ProjectPortfolioBean;
import com.drasania.portfolio.ProjectPortfolioEntry;
import com.drasania.security.SecurityProvider;
import com.drasania.security.SessionManager;
import com.drasania.util.NumberFormat;
import com.drasania.view.pages.mobile.base.MBasePage;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.tapestry5.annotations.Property;
import org.apache.tapestry5.ioc.annotations.Inject;
import org.apache.tapestry5.services.HttpError;
import org.slf4j.Logger;

public class MBusinessDetails  extends MBasePage
{

	@Inject
	private Logger log;

	@Property
	private String businessId;

	@Property
	private BusinessSpace businessSpace;

	@Property
	private List<PnMeeting> meetingList;

	@Property
	private PnMeeting meeting;

	@Property
	private List<News> newsList;

	@Property
	private News news;

	@Property 
	private String percent;

	@Property
	private ProjectPortfolioBean projectPortfolio;

	@Property
	private ProjectPortfolioEntry projectPortfolioEntry;

	@Property
	private NumberFormat nf;
	
	
	Object onActivate()
	{
		try
		{			
			businessId = getRequestParameter("businessId");

			meetingList = new ArrayList<PnMeeting>();
			businessSpace = new BusinessSpace();
			projectPortfolio = new ProjectPortfolioBean();
			businessSpace.setID(businessId);
			// The space is identified only by its ID at this point; load runs only after
			// membership is confirmed.
			if (!SecurityProvider.isAllowedIn(SessionManager.getUser(), businessSpace))
			{
				return new HttpError(HttpServletResponse.SC_FORBIDDEN, "Not a member of this business");
			}
			businessSpace.load();

			// This must come before newsManager.setSpace, which reads the current space back from
			// the user.
			SessionManager.getUser().setCurrentSpace(businessSpace);

			MyMeetings myMeetings = new MyMeetings();
			myMeetings.setUser(SessionManager.getUser());
			myMeetings.loadEntries();

			// Each element is cast to both CalendarEvent and Meeting; an element that is not a
			// Meeting throws ClassCastException, which the general catch turns into a 500
			// response.
			for(Object meeting:myMeetings.getMeetingList().toArray())
			{

				PnMeeting met = new PnMeeting();
				met.setMeetingId(Integer.valueOf(((CalendarEvent) meeting).getID()));
				met.setDescription(((CalendarEvent) meeting).getDescription());
				met.setFacilityDescription(((CalendarEvent) meeting).getFacility().getDescription());
				met.setMeeting(((CalendarEvent) meeting).getName());
				// When there is no host, the host field is left unset; when the host has a null
				// display name, the field gets an empty string.
				if(((Meeting) meeting).getHost()!=null)
				met.setMeetingHost(((Meeting) meeting).getHost().getDisplayName()==null ? "":((Meeting) meeting).getHost().getDisplayName());
				met.setPhysicalFacility(((CalendarEvent) meeting).getFacility().getDescription());
				met.setPurpose(((CalendarEvent) meeting).getPurpose());
				met.setStartTimeString(((CalendarEvent) meeting).getStartTimeString());
				met.setEndTimeString(((CalendarEvent) meeting).getEndTimeString());
				met.setStartDateString(((Meeting) meeting).getDateString());
				meetingList.add(met);
			}

			NewsManager newsManager = new NewsManager();
			newsManager.setSpace(SessionManager.getUser().getCurrentSpace());


			newsList = newsManager.getAllNewsItems();

			projectPortfolio.clear();
			// Loads the business's "owner" portfolio for the current user, with the
			// project-members-only flag set.
			projectPortfolio.setID(businessSpace.getProjectPortfolioID("owner"));			
			projectPortfolio.setUser(SessionManager.getUser());
			projectPortfolio.setProjectMembersOnly( true);
			projectPortfolio.load();

			for(Object object:projectPortfolio)
			{
				ProjectPortfolioEntry projectPortfolioEntry = ((ProjectPortfolioEntry)object);
				nf = NumberFormat.getInstance();						
				// The stored percentage is divided by 100 before formatting, e.g. "45" is passed
				// on as 0.45. A non-numeric value throws NumberFormatException, which ends in a
				// 500 response. nf is reassigned on every pass, so the template sees the last
				// instance.
				String formattedPercentComplete = nf.formatPercent(Double.parseDouble(projectPortfolioEntry.getPercentComplete())/100, 2);										
				projectPortfolioEntry.setPercentCompleteString(formattedPercentComplete);

			}
		}
		catch (PersistenceException exc) 
		{
			// Both handlers log the cause with its stack trace and send the same 500 message, so
			// the response does not show which step failed.
			log.error("Error occured while loading business details : " + exc.getMessage(), exc);
			return new HttpError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "The business details could not be loaded");
		}
		catch (Exception exc) 
		{
			log.error("Error occured while loading business details : " + exc.getMessage(), exc);
			return new HttpError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "The business details could not be loaded");
		}


		return null;


	}





}
