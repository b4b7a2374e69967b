/*
 * Loads the data for a mobile page showing one project's details, and answers with an HTTP error
 * or an access-denied page when the request cannot be served. The project id comes from the
 * request; permission is checked against that project before anything else is read. Once allowed,
 * the project is loaded, made the user's current space and stored in projectSpace. Progress,
 * phases, the user's meetings, the current space's news and the project's messages with unread
 * counts are then filled into the template-bound fields.
 */
package com.drasania.view.pages.mobile.project;

import com.drasania.base.Module;
import com.drasania.base.PnetException;
import com.drasania.base.property.PropertyProvider;
import com.drasania.calendar.CalendarEvent;
import com.drasania.calendar.Meeting;
import com.drasania.calendar.MyMeetings;
import com.drasania.hibernate.model.PnMeeting;
import com.drasania.hibernate.model.PnMessages;
import com.drasania.hibernate.service.IPnMessageReaderService;
import com.drasania.hibernate.service.ServiceFactory;
import com.drasania.news.News;
import com.drasania.news.NewsManager;
import com.drasania.persistence.PersistenceException;
import com.drasania.process.Phase;
import com.drasania.process.PhaseList;
import com.drasania.process.ProcessBean;
import com.drasania.project.ProjectSpace;
import com.drasania.security.AuthorizationFailedException;
import com.drasania.security.SecurityProvider;
import com.drasania.security.SessionManager;
import com.drasania.space.Space;
import com.drasania.util.NumberFormat;
import com.drasania.util.StringUtils;
import com.drasania.view.pages.mobile.base.MBasePage;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

import org.apache.tapestry5.annotations.Property;
import org.apache.tapestry5.ioc.annotations.Inject;
import org.apache.tapestry5.services.HttpError;
import org.apache.tapestry5.util.TextStreamResponse;
import org.slf4j.Logger;

public class MProjectDetails extends MBasePage {

    @Inject
    private static Logger log;
    
    @Property
    private String projectId;
    
    @Property
    private ProjectSpace projectSpace;
    
    @Property
    private List<PnMeeting> meetingList;
    
    @Property
    private PnMeeting meeting;
    
    @Property
    private List<News> newsList;
    
    @Property
    private List<PnMessages> messagesList;
    
    @Property
    private News news;
    
    @Property
    private PhaseList phaseList;
    
    @Property
    private Phase phase;
    
    @Property
    private PnMessages message;
    
    @Property
    private String percent;
    
    @Property
    private int totalProjectMsgUnReadCount;

    /**
     * Tapestry calls this on page activation; returning null lets the page render from the fields
     * set here, while a returned HttpError or TextStreamResponse is sent instead of the page.
     */
    Object onActivate() {
        try {
            projectId = getRequestParameter("projectId");
            /**
             * To load the project space here 
             */
            if (StringUtils.isNotEmpty(projectId)) {
            // The provider's space has to be set to a throwaway project holding only the requested
            // id before the check, since isActionAllowed takes no space argument.
            SecurityProvider securityProvider = SessionManager.getSecurityProvider();
            Space checkSpace = new ProjectSpace();
            checkSpace.setID(projectId);
            securityProvider.setSpace(checkSpace);
                if (securityProvider.isActionAllowed(null, Integer.toString(Module.PROJECT_SPACE), 1)) {
                    setUserCurrentSpace(projectId);
                } else {
                    // The exception is left as a request attribute for the included access-denied
                    // page to read.
                    getHttpServletRequest().setAttribute("exception", new AuthorizationFailedException(PropertyProvider.get("prm.project.main.authorizationfailed.message"), checkSpace));
                    // The access-denied page is included into a buffer and answered through Tapestry,
                    // as Tapestry can not end a request after a forward has written the response.
                    final StringWriter deniedPage = new StringWriter();
                    try {

                        RequestDispatcher requestDispatcher = getHttpServletRequest().getRequestDispatcher("/AccessDenied.jsp");
                        // The wrapper hands the included page a writer over deniedPage, so its
                        // output lands in the buffer instead of the real response.
                        requestDispatcher.include(getHttpServletRequest(), new HttpServletResponseWrapper(getHttpServletResponse()) {
                            public PrintWriter getWriter() {
                                return new PrintWriter(deniedPage);
                            }
                        });
            } catch (IOException e) {
                log.error("Error occured while setting project as current space : "+e.getMessage() );
            } catch (ServletException e) {
                log.error("Error Occured while redirecting to error page : "+e.getMessage());
            }
                    // This runs even when the include failed and was only logged, so the client
                    // then gets a 403 with whatever was buffered, possibly nothing.
                    getHttpServletResponse().setStatus(HttpServletResponse.SC_FORBIDDEN);
                    return new TextStreamResponse("text/html; charset=UTF-8", deniedPage.toString());
                }
            } else {
                return new HttpError(HttpServletResponse.SC_BAD_REQUEST, "No project id");
            }
            // From here on projectSpace has been set by setUserCurrentSpace.
            meetingList = new ArrayList<PnMeeting>();
            // The stored percent is divided by 100 before formatting, so "45" is passed on as
            // 0.45.
            percent = NumberFormat.getInstance().formatPercent(Double.parseDouble(projectSpace.getPercentComplete()) / 100, 2);
            ProcessBean processBean = new ProcessBean();
            processBean.loadProcess(projectId);
            phaseList = processBean.getPhaseList();

            MyMeetings myMeetings = new MyMeetings();
            myMeetings.setUser(SessionManager.getUser());
            myMeetings.loadEntries();
            // Each entry is cast to both CalendarEvent and Meeting, so the list must hold
            // meetings; any other type throws and ends in the 500 answer below.
            for (Object meeting : myMeetings.getMeetingList().toArray()) {
                PnMeeting met = new PnMeeting();
                met.setMeetingId(Integer.valueOf(((CalendarEvent) meeting).getID()));
                met.setDescription(((CalendarEvent) meeting).getDescription());
                met.setFacilityDescription(((CalendarEvent) meeting).getFacility().getDescription());
                met.setMeeting(((CalendarEvent) meeting).getName());
                // A meeting without a host keeps the PnMeeting default, and a host without a
                // display name gets an empty string.
                if (((Meeting) meeting).getHost() != null) {
                    met.setMeetingHost(((Meeting) meeting).getHost().getDisplayName() == null ? ""
                            : ((Meeting) meeting).getHost().getDisplayName());
                }
                met.setPhysicalFacility(((CalendarEvent) meeting).getFacility().getDescription());
                met.setPurpose(((CalendarEvent) meeting).getPurpose());
                met.setStartTimeString(((CalendarEvent) meeting).getStartTimeString());
                met.setEndTimeString(((CalendarEvent) meeting).getEndTimeString());
                met.setStartDateString(((Meeting) meeting).getDateString());
                meetingList.add(met);
            }
            // The user's current space is the project just set by setUserCurrentSpace, so the news
            // belongs to this project.
            NewsManager newsManager = new NewsManager();
            newsManager.setSpace(SessionManager.getUser().getCurrentSpace());
            newsList = newsManager.getAllNewsItems();

            Integer count = ServiceFactory.getInstance().getPnMessageService()
                    .getCountOfMessagesForProject(Integer.parseInt(projectId), Integer.parseInt(SessionManager.getUser().getID()));
            // Offset 0 with the count just read asks for the whole set of the user's messages on
            // this project in one call.
            messagesList = ServiceFactory.getInstance().getPnMessageService()
                    .getMessagesForProject(Integer.parseInt(projectId), Integer.parseInt(SessionManager.getUser().getID()),
                            0, count);
            
            // The loop changes each message in place: its read flag is set, and its totals become
            // unread totals.
            for (PnMessages message : messagesList) {
                message.setMessageRead(getPnMessageReaderService().isMessageRead(message.getMessageId(), SessionManager
                        .getUser().getID()));
                int totalRead = getPnMessageReaderService().getTotalReadCountOfObject(SessionManager.getUser().getID(),
                        message.getTargetObjectId());
                int totalBlogRead = getPnMessageReaderService().getTotalBlogReadCount(SessionManager.getUser().getID(), message
                        .getMessageId());
                // Read counts are subtracted from the totals, e.g. 10 replies with 4 read leaves
                // 6.
                message.setTotalCount(message.getTotalCount() - totalRead);
                message.setTotalBlogCount(message.getTotalBlogCount() - totalBlogRead);
            }
            
            int totalProjectMsgReadCount = ServiceFactory.getInstance().getPnMessageReaderService().
                    getTotalReadCountOfProject(SessionManager.getUser().getID(), Integer.parseInt(projectId));
            // Example: 12 messages with 5 read gives 7 unread.
            totalProjectMsgUnReadCount = count - totalProjectMsgReadCount;

        } catch (PersistenceException exc) {
            // Both catches answer 500; a non-numeric project id throws NumberFormatException and
            // lands in the second.
            log.error("Error occured while loading project details : " + exc.getMessage(), exc);
            return new HttpError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "The project details could not be loaded");
        } catch (Exception exc) {
            log.error("Error occured while loading project details : " + exc.getMessage(), exc);
            return new HttpError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "The project details could not be loaded");
        }
        return null;
    }
    
    /**
     * Loads the project by id, stores it as the session user's current space and in projectSpace.
     * A PersistenceException during the load is logged and rethrown to onActivate, which answers
     * 500. A PnetException while setting the session space is only logged, and projectSpace is
     * still assigned.
     */
    private void setUserCurrentSpace(String projectId) throws PersistenceException {
        ProjectSpace project= new ProjectSpace();
       

        // load project space which is not there in current space.
        try {
            if (project == null && !projectSpace.getID().equals(projectId)) {
            	project = new ProjectSpace();
            	project.setID(projectId);
            	project.load();
            } else {
            	project.setID(projectId);
            	project.load();
            }
        } catch (PersistenceException pnetEx) {
        	log.error("Error occured while loading project space : "+pnetEx.getMessage());
        	throw pnetEx;
        }
        // update the space details after load. maintain this in session
        try {
            SessionManager.getUser().setCurrentSpace(project);
            
        } catch (PnetException pnetEx) {
        	log.error("Error occured while setting project as current space : "+pnetEx.getMessage() );
        }
        
        // The template and onActivate read the project through this field, so it must be set even
        // when the session update failed.
        projectSpace = project;
    }
    
    /**
     * A fresh lookup on every call; the loop in onActivate calls it three times per message.
     */
    public IPnMessageReaderService getPnMessageReaderService() {
        return ServiceFactory.getInstance().getPnMessageReaderService();
    }


}
