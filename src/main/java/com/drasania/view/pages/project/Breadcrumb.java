/*
 * Serves breadcrumb data for business and project spaces, chosen by the action string in the
 * activation context. GETBUSINESS and GETPROJECT load the user's businesses, or one business's
 * projects, and flag the entry matching the session's current space. GETMODULE builds module links
 * for a space, and GETURL answers with a single module URL as text. Every module URL comes from
 * getFormedURL, which matches a display name against localized property values. The module names
 * for each space type sit in two static lists that setValues fills at render and all instances
 * share, while the session user lives in a persisted field.
 */
package com.drasania.view.pages.project;

import com.drasania.base.property.PropertyProvider;
import com.drasania.hibernate.model.PnBusinessSpaceView;
import com.drasania.hibernate.model.PnProjectSpace;
import com.drasania.hibernate.service.IBusinessSpaceService;
import com.drasania.hibernate.service.IPnProjectSpaceService;
import com.drasania.hibernate.service.ServiceFactory;
import com.drasania.security.SessionManager;
import com.drasania.security.User;
import com.drasania.util.StringUtils;
import com.drasania.view.pages.base.BasePage;
import com.drasania.wiki.WikiURLManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.tapestry5.annotations.Persist;
import org.apache.tapestry5.annotations.Property;
import org.apache.tapestry5.annotations.SetupRender;
import org.apache.tapestry5.ioc.annotations.Inject;
import org.apache.tapestry5.services.RequestGlobals;
import org.apache.tapestry5.util.TextStreamResponse;
import org.slf4j.Logger;

public class Breadcrumb extends BasePage {

    @Inject
    private static Logger log;

    /**
     * Raw business lookup result; GETBUSINESS copies each entry into businessLinkList, keeping
     * only the ID, the name and the current flag.
     */
    private List<PnBusinessSpaceView> userBusinessList;

    /**
     * Fresh copies built per request, each marked with whether it is the session's current
     * business.
     */
    @Property
    private List<PnBusinessSpaceView> businessLinkList;
    /**
     * Holds the service's project list while GETPROJECT rebuilds projectLinkList as flagged
     * copies.
     */
    private List<PnProjectSpace> userProjectList;
    @Property
    private List<PnProjectSpace> projectLinkList;
    @Inject
    private RequestGlobals requestGlobals;
    @Persist
    private User user;
    @Property
    private PnBusinessSpaceView businessSpaceView;
    @Property
    private PnProjectSpace pnProjectSpace;
    /**
     * GETBUSINESS, GETPROJECT and GETMODULE each set one of these three flags true and the other
     * two false; GETPROJECT may then clear its own flag.
     */
    @Property
    private boolean isProjectList;
    @Property
    private boolean isBusinessList;
    @Property
    private boolean isModuleList;
    /**
     * GETMODULE points this at one of the two static name lists rather than a copy.
     */
    @Property
    private List<String> userModuleList;
    @Property
    private List<BreadcrumNode> moduleLinkList;
    @Property
    private BreadcrumNode node;
    /**
     * Holds the parsed businessID parameter from GETBUSINESS or GETPROJECT.
     */
    @Property
    private int businessID;
    @Property
    private int projectID;
    @Property
    private String moduleName;

    /**
     * Actions accepted as the activation context string.
     */
    private enum BreadcrumbAction {

        GETBUSINESS,
        GETPROJECT,
        GETMODULE,
        GETURL;

        /**
         * Upper-cases the input before valueOf, so "getmodule" gives GETMODULE; an unknown name
         * such as "modules" makes valueOf throw, which is caught and returned as null.
         */
        public static BreadcrumbAction get(String v) {
            try {
                return valueOf(v.toUpperCase());
            } catch (Exception ex) {
                return null;
            }
        }
    }

    /**
     * With no activation context, returning null lets Tapestry render the page with none of the
     * lists filled.
     */
    Object onActivate() {
        return null;
    }

    /**
     * Returning null renders the page from the fields set below, while a TextStreamResponse
     * replaces the page with a short text body.
     */
    Object onActivate(String action) {

        HttpServletRequest request = requestGlobals.getHTTPServletRequest();
        HttpServletResponse response = requestGlobals.getHTTPServletResponse();

        // Expires is set seven days ahead: 7 × 24 × 3600 × 1000 = 604800000 ms.
        response.setDateHeader("Expires", System.currentTimeMillis() + 604800000L);

        if (action != null) {
            // An unknown action gives null, so no branch matches and the page renders unchanged.
            BreadcrumbAction breadcrumbAction = BreadcrumbAction.get(action);

            if (breadcrumbAction == BreadcrumbAction.GETBUSINESS) {

                isBusinessList = true;
                isProjectList = false;
                isModuleList = false;

                user = SessionManager.getUser();

                // A missing or non-numeric businessID makes parseInt throw NumberFormatException
                // and ends the request.
                businessID = Integer.parseInt(request.getParameter("businessID"));

                // Reloaded on each request; entries are copied into new view objects, so only the
                // ID, the name and the current flag reach the page.
                userBusinessList = getBusinessSpaceService().findByUserForBreadcrumb(user, "A", null, "10");
                businessLinkList = new ArrayList<PnBusinessSpaceView>();

                for (PnBusinessSpaceView businessSpaceViewTemp : userBusinessList) {
                    PnBusinessSpaceView businessSpaceTemp = new PnBusinessSpaceView();

                    //set Current Business flag if it's current.
                    if ("Business".equals(SessionManager.getUser().getCurrentSpace().getSpaceName())) {
                        // When the current space is itself a business, its ID is compared with the
                        // business ID as strings.
                        if (SessionManager.getUser().getCurrentSpace().getID().equals(String.valueOf(businessSpaceViewTemp.getBusinessId()))) {
                            businessSpaceTemp.setCurrentBusinesSpace(true);
                        } else {
                            businessSpaceTemp.setCurrentBusinesSpace(false);
                        }
                    } else if (SessionManager.getUser().getCurrentSpace().getParentSpaceID().equals(String.valueOf(businessSpaceViewTemp.getBusinessId()))) {
                        // Otherwise the current space lies inside a business, so its parent ID
                        // decides; e.g. a project whose parent ID is "42" flags business 42.
                        businessSpaceTemp.setCurrentBusinesSpace(true);
                    } else {
                        businessSpaceTemp.setCurrentBusinesSpace(false);
                    }

                    businessSpaceTemp.setBusinessId(businessSpaceViewTemp.getBusinessId());
                    businessSpaceTemp.setBusinessName(businessSpaceViewTemp.getBusinessName());

                    businessLinkList.add(businessSpaceTemp);
                }
            } else if (breadcrumbAction == BreadcrumbAction.GETPROJECT) {
                isBusinessList = false;
                isProjectList = true;
                isModuleList = false;

                // Refreshes the persisted user, whose ID filters the projects loaded below.
                user = SessionManager.getUser();
                String strBid = request.getParameter("businessID");
                // With a blank businessID no projects are loaded, and projectLinkList keeps
                // whatever it held before.
                if (!StringUtils.isBlank(strBid)) {
                    businessID = Integer.parseInt(strBid);
                    projectLinkList = getPnProjectSpaceService().getProjectsByBusinessAndUserId(businessID, new Integer(user.getID()));
                    // set Current Project flag if it's current.
                    if ("Project".equalsIgnoreCase(SessionManager.getUser().getCurrentSpace().getSpaceName())) {
                        // The entries are copied and flagged only when the current space is a
                        // project, compared ignoring case unlike the exact "Business" check above;
                        // otherwise the service's list is used as returned.
                        userProjectList = projectLinkList;
                        projectLinkList = new ArrayList<PnProjectSpace>();
                        for (PnProjectSpace projectSpaceViewTemp : userProjectList) {
                            // This local hides the pnProjectSpace field, which stays untouched
                            // here.
                            PnProjectSpace pnProjectSpace = new PnProjectSpace();

                            if (SessionManager.getUser().getCurrentSpace().getID().equals(String.valueOf(projectSpaceViewTemp.getProjectId()))) {
                                pnProjectSpace.setCurrentProjectSpace(true);
                            } else {
                                pnProjectSpace.setCurrentProjectSpace(false);
                            }

                            pnProjectSpace.setProjectId(projectSpaceViewTemp.getProjectId());
                            pnProjectSpace.setProjectName(projectSpaceViewTemp.getProjectName());

                            projectLinkList.add(pnProjectSpace);
                        }
                    }

                    // An empty result clears the flag, so the check below answers "false".
                    isProjectList = projectLinkList.size() > 0;

                }

                // After a blank businessID the flag is still true from above, so that case renders
                // the page; only an empty project result answers with the plain text "false".
                if (!isProjectList) {
                    return new TextStreamResponse("text", "false");
                }
            } else if (breadcrumbAction == BreadcrumbAction.GETMODULE) {

                isProjectList = false;
                isBusinessList = false;
                isModuleList = true;
                // An absent space falls back to the session's current space name; any value other
                // than "business", ignoring case, is treated as a project.
                String space = request.getParameter("space");

                int currentID = 0;
                String tempCurrentId = "";
                if (StringUtils.isBlank(space)) {
                    space = SessionManager.getUser().getCurrentSpace().getSpaceName();
                }
                if ("business".equalsIgnoreCase(space)) {
                    tempCurrentId = request.getParameter("businessID");
                    // Links follow the shared list's order, and the list holds names only once
                    // setValues has filled it.
                    this.userModuleList = breadcrumbModuleListBussiness;
                } else {
                    tempCurrentId = request.getParameter("projectID");
                    this.userModuleList = breadcrumbModuleListProject;
                }

                // A blank ID parameter falls back to the current space ID, which must parse as an
                // int; e.g. space "project" with no projectID uses the current space's own ID.
                if (StringUtils.isBlank(tempCurrentId)) {
                    currentID = Integer.parseInt(SessionManager.getUser().getCurrentSpace().getID());
                } else {
                    currentID = Integer.parseInt(tempCurrentId);
                }

                moduleLinkList = new ArrayList<BreadcrumNode>();

                for (String sName : userModuleList) {
                    // Each name becomes a node whose URL is derived from the same ID and space.
                    moduleLinkList.add(new BreadcrumNode(sName, getFormedURL(currentID, space, sName)));
                }
            } else if (breadcrumbAction == BreadcrumbAction.GETURL) {
                this.isBusinessList = false;

                // currentId must be present and numeric, or parseInt throws NumberFormatException.
                int currentID = Integer.parseInt(request.getParameter("currentId"));
                String space = request.getParameter("space");
                // This local hides the moduleName field, which keeps its value.
                String moduleName = request.getParameter("moduleName");

                // Answers with the bare URL as text, so no page renders.
                return new TextStreamResponse("text", getFormedURL(currentID, space, moduleName));
            }


        }

        return null;
    }

    @Override
    public IBusinessSpaceService getBusinessSpaceService() {
        // Fetches the service from the ServiceFactory singleton on every call.
        return ServiceFactory.getInstance().getBusinessSpaceService();
    }

    @Override
    public IPnProjectSpaceService getPnProjectSpaceService() {
        return ServiceFactory.getInstance().getPnProjectSpaceService();
    }

    /**
     * Builds a module link under the JSP root URL; space "business", ignoring case, selects the
     * business chain and any other value the project chain. moduleName is compared ignoring case
     * with each localized property value in turn, and the first match wins. E.g. space "business",
     * a moduleName equal to the prm.business.nav.document value, and currentId 7 give root +
     * "/document/Main.jsp?module=10&id=7".
     */
    public String getFormedURL(int currentId, String space, String moduleName) {
        String URL = SessionManager.getJSPRootURL();
        if ("business".equalsIgnoreCase(space)) {
            if(PropertyProvider.get("prm.business.nav.dashboard").equalsIgnoreCase(moduleName)){
                URL = URL + "/business/Dashboard?id="+ currentId;
            }
            else if (PropertyProvider.get("prm.business.nav.wiki").equalsIgnoreCase(moduleName)) {
                // Wiki links need the business's name, fetched by ID, to build the root wiki page
                // name, so each call here costs a service lookup.
                URL = URL + "/wiki/"+ WikiURLManager.getRootWikiPageNameBySpaceId(currentId, getBusinessSpaceService().getBusinessSpaceById(currentId).getBusinessName()) + "?id=" + currentId;
            } else if (PropertyProvider.get("prm.business.nav.directory").equalsIgnoreCase(moduleName)) {
                URL = URL + "/business/DirectorySetup.jsp?module=140&id=" + currentId;
            } else if (PropertyProvider.get("prm.business.nav.document").equalsIgnoreCase(moduleName)) {
                URL = URL + "/document/Main.jsp?module=10&id=" + currentId;
            } else if (PropertyProvider.get("prm.business.nav.discussion").equalsIgnoreCase(moduleName)) {
                URL = URL + "/discussion/DiscussionList?module=20&id=" + currentId;
            } else if (PropertyProvider.get("prm.business.nav.project").equalsIgnoreCase(moduleName)) {
                // The target page travels as the page parameter, which holds a second URL under
                // the JSP root.
                URL = URL + "/business/Main.jsp?id=" + currentId + "&page=" + SessionManager.getJSPRootURL() + "/portfolio/BusinessPortfolio.jsp?module=170";
            } else if (PropertyProvider.get("prm.business.nav.form").equalsIgnoreCase(moduleName)) {
                URL = URL + "/form/Main.jsp?module=30&id=" + currentId;
            } else if (PropertyProvider.get("prm.business.nav.calendar").equalsIgnoreCase(moduleName)) {
                URL = URL + "/calendar/Main.jsp?module=70&id=" + currentId;
            } else if (PropertyProvider.get("prm.business.nav.workflow").equalsIgnoreCase(moduleName)) {
                URL = URL + "/workflow/Main.jsp?module=200&id=" + currentId;
            } else if (PropertyProvider.get("prm.business.nav.setup").equalsIgnoreCase(moduleName)) {
                URL = URL + "/business/Main.jsp?id=" + currentId + "&page=" + SessionManager.getJSPRootURL() + "/business/Setup.jsp?module=170";
            } else if (PropertyProvider.get("prm.global.nav.blog.title").equalsIgnoreCase(moduleName)) {
                // Business blog links take the user straight from the session, whereas the project
                // branch reads the persisted field.
                URL = URL + "/blog/view/" + currentId + "/" + SessionManager.getUser().getID() + "/business/" + "170";
                URL = URL + "?module=170";
            } else if (PropertyProvider.get("prm.application.nav.space.gtrack").equalsIgnoreCase(moduleName)) {
                URL = URL + "/gtrack/AccountMain.jsp?module=170&id=" + currentId;
            } else {
                // Names matching no entry lead to the business dashboard.
                URL = SessionManager.getJSPRootURL() + "/business/Dashboard?id="+ currentId;
            }
        } else {
            if (PropertyProvider.get("prm.project.nav.dashboard").equalsIgnoreCase(moduleName)) {
                URL = URL + "/project/Dashboard?module=150&id=" + currentId;
            } else if (PropertyProvider.get("prm.global.nav.activity.title").equalsIgnoreCase(moduleName)) {
                URL = URL + "/activity/view/?module=150&id=" + currentId;
            } else if (PropertyProvider.get("prm.global.nav.blog.title").equalsIgnoreCase(moduleName)) {

                // The field is null until GETBUSINESS or GETPROJECT has run in this session, so it
                // is loaded on demand; e.g. currentId 5 and user ID 3 give root +
                // "/blog/view/5/3/project/150?module=150&id=5".
                if (user == null) {
                    user = SessionManager.getUser();
                }
                URL = URL + "/blog/view/" + currentId + "/" + user.getID() + "/" + "project" + "/" + "150";
                URL = URL + "?module=150&id=" + currentId;

            } else if (PropertyProvider.get("prm.business.nav.wiki").equalsIgnoreCase(moduleName)) {
                // Project wiki links look the project up by ID to get the name used for the root
                // wiki page.
                URL = URL + "/wiki/"+ WikiURLManager.getRootWikiPageNameBySpaceId(currentId, getPnProjectSpaceService().getProjectSpace(currentId).getProjectName()) + "?id=" + currentId;

            } else if (PropertyProvider.get("prm.project.nav.directory").equalsIgnoreCase(moduleName)) {
                URL = URL + "/project/DirectorySetup.jsp?module=140&id=" + currentId;
            } else if (PropertyProvider.get("prm.business.nav.document").equalsIgnoreCase(moduleName)) {
                URL = URL + "/document/Main.jsp?module=10&id=" + currentId;
            } else if (PropertyProvider.get("prm.project.nav.discussion").equalsIgnoreCase(moduleName)) {
                URL = URL + "/discussion/DiscussionList?module=20&id=" + currentId;
            } else if (PropertyProvider.get("prm.project.nav.form").equalsIgnoreCase(moduleName)) {
                URL = URL + "/form/Main.jsp?module=30&id=" + currentId;
            } else if (PropertyProvider.get("prm.project.nav.calendar").equalsIgnoreCase(moduleName)) {
                URL = URL + "/calendar/Main.jsp?module=70&id=" + currentId;
            } else if (PropertyProvider.get("prm.project.nav.process").equalsIgnoreCase(moduleName)) {
                URL = URL + "/process/Main.jsp?module=40&id=" + currentId;
            } else if (PropertyProvider.get("prm.project.nav.schedule").equalsIgnoreCase(moduleName)) {
                URL = URL + "/workplan/TaskView?id=" + currentId;
            } else if (PropertyProvider.get("prm.business.nav.workflow").equalsIgnoreCase(moduleName)) {
                URL = URL + "/workflow/Main.jsp?module=200&id=" + currentId;
            } else if (PropertyProvider.get("prm.project.nav.setup").equalsIgnoreCase(moduleName)) {
                URL = URL + "/project/Setup.jsp?module=150&id=" + currentId;
            } else if (PropertyProvider.get("prm.application.nav.space.gtrack").equalsIgnoreCase(moduleName)) {
                URL = URL + "/gtrack/Main.jsp?module=150&id=" + currentId;
            } else{
                // Names matching no entry lead to the project dashboard.
                URL = URL + "/project/Dashboard?module=150&id=" + currentId;
            }
        }

        return URL;
    }
    /**
     * These lists are static, so every page instance and request shares them. They are filled
     * once, under the class lock, from the property values in force at the first render, and
     * their order is the order the links are shown in.
     */
    private static List<String> breadcrumbModuleListBussiness = new CopyOnWriteArrayList<String>();
    private static List<String> breadcrumbModuleListProject = new CopyOnWriteArrayList<String>();

    /**
     * Tapestry calls this at the start of every render, and the isEmpty checks make later calls do
     * nothing. Running those checks inside the lock stops two concurrent first renders from both
     * appending, which would list every module twice.
     */
    @SetupRender
    void setValues() {
        synchronized (Breadcrumb.class) {
            if (breadcrumbModuleListBussiness.isEmpty()) {
                // Eleven business module names.
                breadcrumbModuleListBussiness.add(PropertyProvider.get("prm.business.nav.dashboard"));
                breadcrumbModuleListBussiness.add(PropertyProvider.get("prm.business.nav.project"));
                breadcrumbModuleListBussiness.add(PropertyProvider.get("prm.business.nav.form"));
                breadcrumbModuleListBussiness.add(PropertyProvider.get("prm.business.nav.document"));
                breadcrumbModuleListBussiness.add(PropertyProvider.get("prm.global.nav.blog.title"));
                breadcrumbModuleListBussiness.add(PropertyProvider.get("prm.business.nav.wiki"));
                breadcrumbModuleListBussiness.add(PropertyProvider.get("prm.project.nav.discussion"));
                breadcrumbModuleListBussiness.add(PropertyProvider.get("prm.business.nav.calendar"));
                breadcrumbModuleListBussiness.add(PropertyProvider.get("prm.business.nav.directory"));
                breadcrumbModuleListBussiness.add(PropertyProvider.get("prm.business.nav.setup"));
                breadcrumbModuleListBussiness.add(PropertyProvider.get("prm.application.nav.space.gtrack"));
            }

            // Checked on its own, so the project list is filled even when the business list is
            // already full.
            if (breadcrumbModuleListProject.isEmpty()) {
                // Twelve project module names; the document, blog and gtrack keys are the same
                // ones the business list uses.
                breadcrumbModuleListProject.add(PropertyProvider.get("prm.global.tool.dashboard.name"));
                breadcrumbModuleListProject.add(PropertyProvider.get("prm.project.nav.schedule"));
                breadcrumbModuleListProject.add(PropertyProvider.get("prm.project.nav.form"));
                breadcrumbModuleListProject.add(PropertyProvider.get("prm.business.nav.document"));
                breadcrumbModuleListProject.add(PropertyProvider.get("prm.global.nav.blog.title"));
                breadcrumbModuleListProject.add(PropertyProvider.get("prm.project.nav.wiki"));
                breadcrumbModuleListProject.add(PropertyProvider.get("prm.project.nav.discussion"));
                breadcrumbModuleListProject.add(PropertyProvider.get("prm.project.nav.calendar"));
                breadcrumbModuleListProject.add(PropertyProvider.get("prm.project.nav.process"));
                breadcrumbModuleListProject.add(PropertyProvider.get("prm.project.nav.directory"));
                breadcrumbModuleListProject.add(PropertyProvider.get("prm.project.nav.setup"));
                breadcrumbModuleListProject.add(PropertyProvider.get("prm.application.nav.space.gtrack"));

            }
        }
    }
}
