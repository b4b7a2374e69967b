/*
 * Renders a mobile Tapestry page that lists the business and project spaces the current user
 * belongs to and shows the tasks of one project. On plain activation it loads the user's business
 * portfolio and turns the membership IDs into an ordered list of space nodes. It then sets each
 * node's visibility from stored expand settings. Next it picks a project (the request's id, or
 * else the first project the user is a team member of), checks membership, makes that project the
 * session's current space and loads its first ten tasks. Activation with a context value serves
 * two AJAX calls: fetching a further page of tasks as JSON text, and storing a view setting with a
 * "true" or "false" answer.
 */
package com.drasania.view.pages.m.business;

import com.drasania.base.Module;
import com.drasania.base.property.PropertyProvider;
import com.drasania.channel.ScopeType;
import com.drasania.document.DocumentManagerBean;
import com.drasania.hibernate.model.PnAssignment;
import com.drasania.hibernate.model.PnBusiness;
import com.drasania.hibernate.model.PnObject;
import com.drasania.hibernate.model.PnObjectName;
import com.drasania.hibernate.model.PnPerson;
import com.drasania.hibernate.model.PnTask;
import com.drasania.hibernate.service.ServiceFactory;
import com.drasania.json.JSONArray;
import com.drasania.json.JSONObject;
import com.drasania.persistence.PersistenceException;
import com.drasania.portfolio.BusinessPortfolio;
import com.drasania.portfolio.BusinessPortfolioBean;
import com.drasania.portfolio.IPortfolioEntry;
import com.drasania.portfolio.IPortfolioView;
import com.drasania.portfolio.view.PersonalPortfolioView;
import com.drasania.portfolio.view.PersonalPortfolioViewBuilder;
import com.drasania.portfolio.view.PersonalPortfolioViewList;
import com.drasania.project.ProjectSpace;
import com.drasania.resource.PersonProperty;
import com.drasania.resource.SpaceStoreDataFactory;
import com.drasania.resource.SpaceWrapper;
import com.drasania.security.SecurityProvider;
import com.drasania.security.SessionManager;
import com.drasania.space.PersonalSpaceBean;
import com.drasania.space.Space;
import com.drasania.util.HTMLUtils;
import com.drasania.util.SpaceNode;
import com.drasania.util.StringUtils;
import com.drasania.view.pages.m.base.MBasePage;
import com.drasania.view.pages.resource.management.GenericSelectModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;
import org.apache.tapestry5.annotations.Persist;
import org.apache.tapestry5.annotations.Property;
import org.apache.tapestry5.services.HttpError;
import org.apache.tapestry5.util.TextStreamResponse;

public class MBusinessPortfolio extends MBasePage {

    private static Logger log = Logger.getLogger(MBusinessPortfolio.class);
    @Property
    @Persist
    private GenericSelectModel<PnBusiness> directoryBeanModel;
    private BusinessPortfolio businessPortfolio;
    @Property
    @Persist
    private PnBusiness business;
    @Property
    private Integer moduleId;
    @Property
    private Integer actionIdForCreate;
    @Persist
    @Property
    private List<PnObject> pnObjectList;
    @Property
    private PnObjectName pnObjectName;
    @Property
    private PnObject pnObject;
    @Property
    @Persist
    private List<SpaceNode> spaceNodeList;
    @Property
    private SpaceNode spaceNode;
    @Property
    private SpaceWrapper space;
    @Property
    @Persist
    private List<PnPerson> pnPersonList;
    @Property
    private PnPerson person;
    @Property
    @Persist
    private Map<Integer, PnObject> pnObjectListMap;
    @Property
    @Persist
    private String memberName;
    @Property
    @Persist
    private String showSpaces;
    @Property
    private String expandAllTooltip;
    @Property
    private String collapsealltooltip;
    @Property
    private String assignmetImage;
    @Property
    @Persist
    private String errorMessage;
    @Property
    private int currentModule;
    @Property
    private Integer spaceId;
    @Property
    private PersonalSpaceBean personalSpace;
    @Property
    private DocumentManagerBean docManager;
    @Property
    private BusinessPortfolioBean businessPortfolioBean;
    @Property
    private IPortfolioView iPortfolioView;
    @Property
    private Collection membershipSpaceIDList;
    @Property
    @Persist
    private List<SpaceNode> spaceIDList;
    @Property
    @Persist
    private PersonalPortfolioViewBuilder personalPortfolioViewBuilder;
    @Property
    private PersonalPortfolioViewList viewList = null;
    @Property
    @Persist
    private PersonalPortfolioView view;
    @Property
    @Persist
    private String removeMemberErrorSpaceIds;
    @Property
    @Persist
    private String customRoleDetails;
    /**
     * Namespace under which view settings are stored and read back; expand state of a node is kept
     * under the key "node" + spaceId + "expanded".
     */
    private final String PORTFOLIO_PROPERTY_CONTEXT = "com.drasania.business.portfolio";
    @Property
    private String projectId;
    @Property
    private String projectName;
    @Property
    private List<PnTask> taskList;
    @Property
    private PnTask task;
    @Property
    private PnAssignment pnAssignment;
    @Property
    private boolean isGroupBy;
    @Property
    private boolean groupByUser;
    @Property
    private boolean groupByIteration;
    @Property
    @Persist
    private String viewIndex;
    /**
     * Per-request map from space ID to Boolean visibility, filled only by constructVisibility;
     * every ID it marks is also put here, so lookups through isVisible find an entry for any
     * marked ID.
     */
    private Map visibilityMap = new HashMap();

    /**
     * Full page render: resolves the module from the current space type, builds the portfolio
     * tree, then selects and loads a project and its first task page.
     */
    Object onActivate() {
        if (checkForUser() != null) {
            return checkForUser();
        } else {
            Space currentSpace = SessionManager.getUser().getCurrentSpace();
            // The current space ID must be numeric, since parseInt throws otherwise.
            spaceId = Integer.parseInt(currentSpace.getID());
            if (currentSpace.isTypeOf("person")){
                currentModule = Module.PERSONAL_SPACE;
            } else if (currentSpace.isTypeOf("business")) {
                currentModule = Module.BUSINESS_SPACE;
            } else if (currentSpace.isTypeOf("project")) {
                currentModule = Module.PROJECT_SPACE;
            } else {
                currentModule = Module.PERSONAL_SPACE;
            }
            // Must run before getDefaultProject, which picks its project from the spaceNodeList
            // this call fills.
            initiliazeValues();

            projectId = getParameter("id");
            String groupBy = getParameter("groupBy");
            if (StringUtils.isEmpty(projectId)) {
                //Get default project when project id not present in submit
                getDefaultProject();
            }

            // Stays empty when no id was sent and the user is a team member of no project, in
            // which case no project or tasks are loaded and the page renders with the tree only.
            if (StringUtils.isNotEmpty(projectId)) {
                // Membership is checked before the project becomes the session's current space, so
                // a forbidden id never changes the session.
                if (!isProjectMember(projectId)) {
                    return new HttpError(HttpServletResponse.SC_FORBIDDEN, "Not a member of this project");
                }
                try {
                    ProjectSpace projectSpace = new ProjectSpace();
                    projectSpace.setID(projectId);
                    projectSpace.load();
                    //Setting the current project to session
                    SessionManager.getUser().setCurrentSpace(projectSpace);
                } catch (Exception e) {
                    log.error("Error occurred while loading project " + projectId, e);
                    return new HttpError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "The project could not be loaded");
                }

                //check groupBy value is "user" to group the tasks by user
                if (groupBy != null && groupBy.equals("user")) {
                    isGroupBy = true;
                    groupByUser = true;
                } else {
                    groupByUser = false;
                }
                
                //check groupBy value is "iteration" to group the tasks by iteration
                if (groupBy != null && groupBy.equals("iteration")) {
                    isGroupBy = true;
                    groupByIteration = true;
                } else {
                    groupByIteration = false;
                }

                
                projectName = ServiceFactory.getInstance().getPnProjectSpaceService().getProjectDetailsWithRecordStatus(Integer.parseInt(projectId)).getProjectName();
                // First page: offset "0" and size "10", matching the page size used by the
                // loadMoreDetails call so later pages continue from task 10.
                taskList = ServiceFactory.getInstance().getPnProjectSpaceService().getProjectTaskListForMobile(projectId, "0", "10", groupBy);
            }
            setSessionAttribute("isFromBusinessPortfolio", true);
            return null;
        }
    }

    /**
     * AJAX entry point. "loadMoreDetails" returns a JSON page of tasks without building the
     * portfolio tree; any other non-null action is treated as a request to store a view setting.
     */
    Object onActivate(String action) {
        if (checkForUser() != null) {
            return checkForUser();
        } else {
            if (action != null && action.equals("loadMoreDetails")) {
                projectId = getParameter("projectId");
                if (!isProjectMember(projectId)) {
                    return new HttpError(HttpServletResponse.SC_FORBIDDEN, "Not a member of this project");
                }
                String page = getParameter("page");
                String groupBy = getParameter("groupBy");
                String offSet = "0";
                int pageSize = 10;

                //check for page value
                if (StringUtils.isNotEmpty(page)) {
                    // Offset is page times page size, so page "2" gives offset "20"; page must be
                    // numeric or parseInt throws.
                    offSet = "" + (Integer.parseInt(page) * pageSize);
                }

                //Get task list for project
                taskList = ServiceFactory.getInstance().getPnProjectSpaceService().getProjectTaskListForMobile(projectId, offSet, "" + pageSize, groupBy);

                //Convert taskList to JSON format
                return new TextStreamResponse("text/plain", taskListToJSON(projectId, taskList));
            }

            initiliazeValues();

            // Every non-null action reaching here is rewritten to this one name, which
            // BusinessAction.get upper-cases to STOREVIEWSETTINGS.
            if (action != null) {
                action = "StoreViewsettings";
            }

            BusinessAction businessAction = BusinessAction.get(action);
            moduleId = Module.getModuleForSpaceType("business");
            spaceId = Integer.parseInt(SessionManager.getUser().getCurrentSpace().getID());

            if (action != null) {
                if (businessAction == BusinessAction.STOREVIEWSETTINGS) {
                    if (getParameter("propertyName") != null && getParameter("propertyValue") != null) {
                        // Answers with the text "true" or "false"; when either parameter is
                        // missing, null is returned and the page renders normally.
                        return new TextStreamResponse("text/plain", "" + storeViewSetting(getParameter("propertyName"), getParameter("propertyValue")));
                    }
                }
            }
            return null;
        }
    }

    /**
     * Builds a ProjectSpace with only its ID set, without loading it, and asks SecurityProvider
     * whether the current user is allowed in it.
     */
    private boolean isProjectMember(String projectId) {
        ProjectSpace project = new ProjectSpace();
        project.setID(projectId);
        return SecurityProvider.isAllowedIn(getUser(), project);
    }

    private enum BusinessAction {

        STOREVIEWSETTINGS;

        /**
         * Matches case-insensitively by upper-casing the input; a null or unknown name makes
         * valueOf throw, and the catch turns that into null.
         */
        public static BusinessAction get(String v) {
            try {
                return valueOf(v.toUpperCase());
            } catch (Exception ex) {
                return null;
            }
        }
    }

    /**
     * Replaces one setting for the user, scoped to the current space, under the portfolio context;
     * a persistence failure is logged and reported as false.
     */
    private boolean storeViewSetting(String propertyName, String propertyValue) {
        PersonProperty property = PersonProperty.getFromSession(getHttpServletRequest().getSession());
        property.setScope(ScopeType.SPACE.makeScope(SessionManager.getUser()));
        try {
            property.replace(PORTFOLIO_PROPERTY_CONTEXT, propertyName, propertyValue);
            return true;
        } catch (PersistenceException pnetEx) {
            log.error("Error occurred while storing view settings: " + pnetEx.getMessage());
            return false;
        }

    }

    /**
     * Resets the grouping flags, loads the portfolio and rebuilds the space tree. If any step
     * throws, the remaining fields keep their earlier values, including the session-persisted
     * lists from a previous request.
     */
    private void initiliazeValues() {
        try {

            groupByIteration = false;
            groupByUser = false;
            isGroupBy = false;

            businessPortfolio = new BusinessPortfolioBean();
            businessPortfolio.clear();
            businessPortfolio.setUser(getUser());
            try {
                // A load failure is only logged, so the steps below run with whatever entries the
                // portfolio holds.
                businessPortfolio.load();
            } catch (PersistenceException pnetEx) {
                log.error("Error occurred while generating personalize page link :" + pnetEx.getMessage());
            }

            membershipSpaceIDList = getMembershipSpaceIDCollection();
            spaceIDList = getBusinessListOfUserMembership(Integer.parseInt(getUser().getID()), membershipSpaceIDList);
            // Visibility is computed here, after the node list exists, because constructVisibility
            // walks parent links inside that list.
            spaceNodeList = arrangeSpaceSequence(spaceIDList);

            expandAllTooltip = PropertyProvider.get("prm.global.twopaneview.expandalltooltip.message");
            collapsealltooltip = PropertyProvider.get("prm.global.twopaneview.collapsealltooltip.message");
            assignmetImage = PropertyProvider.get("workplan.status.icon.standard.grouppersonsmall");

        } catch (Exception e) {
            e.printStackTrace();
            log.error("Error occurred while initialising values in ManageParticipants : initiliazeValues " + e.getMessage());
        }
    }

    /**
     * Collects the ID of every portfolio entry into a HashSet, so duplicate entries yield one ID;
     * businessPortfolio must already be set.
     */
    public Collection getMembershipSpaceIDCollection() {
        Collection membershipSpaceIDList = new HashSet();
        
        for (Iterator it = businessPortfolio.iterator(); it.hasNext();) {
            IPortfolioEntry portfolioEntry = (IPortfolioEntry) it.next();
            membershipSpaceIDList.add(portfolioEntry.getID());
        }
        return membershipSpaceIDList;
    }

    /**
     * Besides returning the nodes, this also replaces the spaceNodeList field and sets
     * pnObjectListMap and customRoleDetails as side effects. An empty membership collection gives
     * an empty list, and an exception is logged and returns the nodes gathered so far.
     */
    public List<SpaceNode> getBusinessListOfUserMembership(Integer personId,
            Collection membershipSpaceIDList) {
        try {
            int counter = 1;
            spaceNodeList = new ArrayList();
            if (StringUtils.isNotEmpty(getUser().getID()) && !membershipSpaceIDList.isEmpty()) {
                SpaceStoreDataFactory spaceStoreDataFactory = new SpaceStoreDataFactory();
                pnObjectListMap = getPnObjectService().getAllChildSpacesForPortfolioView(membershipSpaceIDList);
                if (!pnObjectListMap.isEmpty()) {
                    spaceNodeList.addAll(spaceStoreDataFactory.getSpaceGridDataStringForBusinessPortfolio(pnObjectListMap, personId));
                    customRoleDetails = spaceStoreDataFactory.getCustomRoleDetails();

                }

            } else if (StringUtils.isNotEmpty(getUser().getID())) {
            }
        } catch (Exception e) {
            log.error("Error occurred while getting space List Of UserMembership :" + e.getMessage());
        }
        return spaceNodeList;
    }

    public int getTotalBusinessMembers() {
        return pnPersonList != null ? pnPersonList.size() : 0;
    }

    /**
     * Empty string when there are no nodes; otherwise the ID of the first node in list order.
     */
    public String getFirstSpaceID() {
        if (CollectionUtils.isNotEmpty(spaceNodeList) && spaceNodeList.size() > 0) {
            SpaceNode firstNode = spaceNodeList.get(0);
            return firstNode.getSpace().getSpaceId();
        }
        return "";

    }

    public String getBusinessPageLink() {
        return getJSPRootURL() + "/business/Dashboard?id=" + getUser().getCurrentSpace().getID();
    }

    /**
     * The link getters join the JSP root URL with a path read from PropertyProvider under the
     * named key.
     */
    public String getCreateBusinessLink() {
        return getJSPRootURL() + PropertyProvider.get("account.accountlist.header.standard.newaccount");
    }

    public String getEditLink() {
        return getJSPRootURL() + PropertyProvider.get("account.accountlist.header.standard.editaccount");
    }

    public String getDeleteLink() {
        return getJSPRootURL() + PropertyProvider.get("account.accountlist.header.standard.deleteaccount");
    }

    public String getCreateProjectLink() {
        return getJSPRootURL() + PropertyProvider.get("project.projectlist.header.standard.newproject");
    }

    /**
     * Gives each node a fresh one-element sequenced list holding a SpaceWrapper fed id, name,
     * account type, project count and people count in that fixed order, then computes visibility.
     * An exception is printed and the list is returned as far as it was processed.
     */
    public List<SpaceNode> arrangeSpaceSequence(List<SpaceNode> spaceList) {
        try {
            for (SpaceNode spaceNode : spaceList) {
                spaceNode.setSequensedSpace(new LinkedList<SpaceWrapper>());
                SpaceWrapper space = new SpaceWrapper();
                space.setCurrentSequencedData(spaceNode.getSpace().getSpaceId());
                space.setCurrentSequencedData(spaceNode.getSpace().getSpaceName());
                space.setCurrentSequencedData(spaceNode.getSpace().getAccountType());
                space.setCurrentSequencedData(spaceNode.getSpace().getNoOfProjects());
                space.setCurrentSequencedData(spaceNode.getSpace().getNoOfPeople());
                spaceNode.getSequensedSpace().add(space);

            }
            constructVisibility(spaceList);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return spaceList;
    }

    /**
     * Sets visible and expanded on every node. A node is hidden when its nearest already-processed
     * ancestor is hidden or collapsed, so parents must precede children in the list for a
     * collapsed ancestor to hide its descendants.
     */
    public void constructVisibility(List<SpaceNode> spaceList) {
        HashSet mark = new HashSet();

        PersonProperty props = new PersonProperty();
        props.setScope(ScopeType.SPACE.makeScope(SessionManager.getUser()));
        // Loads all settings under the portfolio context in one go so the per-node expand lookups
        // below read from it.
        props.prefetchForContextPrefix(PORTFOLIO_PROPERTY_CONTEXT);
        boolean visible;
        try {
            for (Iterator it = spaceList.iterator(); it.hasNext();) {
                visible = true;
                SpaceNode node = (SpaceNode) it.next();
                //check all the parents - if atleast one of them is invisible mark it as invisible ad add it to the list
                Stack hierarchyStack = new Stack();
                String currentID = node.getSpace().getSpaceId();
                do {
                    hierarchyStack.push(currentID);
                    SpaceNode currentSpace = getCurrentSpace(currentID, spaceList);
                    if (currentSpace == null) {
                        break;
                    }

                    currentID = currentSpace.getParent() != null ? String.valueOf(currentSpace.getParent().getSpace().getSpaceId()) : "";
                    //now check if the id is already marked as invisible
                    if (mark.contains(currentID)) {
                        // Stops at the first marked ancestor, since its visibility already
                        // reflects everything above it.
                        visible = childrenAreVisible(props, currentID);
                        break;
                    }
                } while (currentID != null);

                // now mark the entire tree back to the root
                while (!hierarchyStack.empty()) {
                    currentID = (String) hierarchyStack.pop();
                    mark.add(currentID);
                    populateVisibilityMap(currentID, visible, props);
                }

                // Expanded defaults to true when no setting is stored for this node.
                node.getSpace().setVisible(visible);
                node.getSpace().setExpanded(getExpandedProp(props, node.getSpace().getSpaceId()));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Children are shown only when the parent is visible and expanded.
     */
    private boolean childrenAreVisible(PersonProperty props, String id) {
        boolean childrenAreVisible = isVisible(id);
        if (childrenAreVisible) {
            childrenAreVisible = getExpandedProp(props, id);
        }
        return childrenAreVisible;
    }

    private boolean getExpandedProp(PersonProperty props, String id) {
        String[] expandedProps = props.get(PORTFOLIO_PROPERTY_CONTEXT, "node" + id + "expanded", true);
        // No stored value counts as "true"; any stored first value other than exactly "true", such
        // as "false" or "TRUE", means collapsed.
        String expandedProp = expandedProps != null && expandedProps.length > 0 ? expandedProps[0] : "true";
        return expandedProp != null && expandedProp.equals("true");
    }

    /**
     * Unboxes the stored Boolean, so the ID must already have been marked by constructVisibility.
     */
    public boolean isVisible(String id) {
        return (Boolean) visibilityMap.get(id);
    }

    /**
     * Linear, case-insensitive search by space ID; returns null when no node matches, which ends
     * the ancestor walk.
     */
    public SpaceNode getCurrentSpace(String id, List<SpaceNode> spaceList) {
        for (SpaceNode node : spaceList) {
            if (node.getSpace().getSpaceId().equalsIgnoreCase(id)) {
                return node;
            }
        }
        return null;
    }

    private void populateVisibilityMap(String id, boolean visible, PersonProperty props) {
        visibilityMap.put(id, new Boolean(visible));
    }

    /**
     * Window height minus 310 with a floor of 200: a height of 450 gives 200, and 800 gives 490.
     */
    public int getTabContentHeight() {
        return getWindowHeight() - 310 < 200 ? 200 : getWindowHeight() - 310;
    }

    public String getUserName() {
        return getUser().displayName;
    }

    /**
     * Emits one collapsible block per business node with a list of links to the team-member
     * projects that follow it, up to the next business node or the end. For nodes [B1, P1 member,
     * P2 non-member, B2, P3 member], B1 lists P1 only and B2 lists P3. Names are HTML-escaped.
     */
    public String getHTMLTreeView() {
        StringBuffer html = new StringBuffer();
        for (int i = 0; i < spaceNodeList.size(); i++) {
            SpaceNode s = spaceNodeList.get(i);
            int count = i;
            if (s.getSpace().isBusiness()) {
                html.append("<div data-role='collapsible'  data-collapsed='false' data-theme='e'>");
                html.append("<h3>" + HTMLUtils.escape(s.getSpace().getSpaceName()) + "</h3>");
                html.append("<ul data-role='listview' data-theme='d' data-divider-theme='e'>");
                // This inner scan does not advance i; the outer loop still visits the project
                // nodes but skips them, as only business nodes open a block.
                while (true) {
                    count++;
                    if (count >= spaceNodeList.size()) {
                        break;
                    }
                    SpaceNode next = spaceNodeList.get(count);
                    if (next.getSpace().isBusiness()) {
                        break;
                    } else {
                        if (next.isTeamMember()) {
                            html.append("<li><a data-ajax='false' href='" + SessionManager.getJSPRootURL() + "/m/business/MBusinessPortfolio?module=160&id=" + next.getSpace().getSpaceId() + "'>" + HTMLUtils.escape(next.getSpace().getSpaceName()) + "</a></li>");
                        }
                    }


                }
                html.append("</ul>");
                html.append("</div>");

            }
        }

        return html.toString();
    }
    
    
    /**
     * Takes the first non-business node the user is a team member of and sets projectName and
     * projectId from it; with no such node both are left unchanged.
     */
    private String getDefaultProject() {
        
        for (int i = 0; i < spaceNodeList.size(); i++) {
            SpaceNode s = spaceNodeList.get(i);
            if (!s.getSpace().isBusiness()) {
                if (s.isTeamMember()) {
                    projectName = s.getSpace().getSpaceName();
                    projectId = s.getSpace().getSpaceId();
                    break;
                }
            }
        }
        return "";
    }

    /**
     * One JSON object per task, each carrying the same projectId along with task and grouping
     * fields. If building fails, the stack trace is printed and the array holds the tasks added
     * before the failure.
     */
    private String taskListToJSON(String projectId, List<PnTask> list) {
        JSONArray response = new JSONArray();

        try {

            for (PnTask task : list) {
                JSONObject obj = new JSONObject();

                obj.put("projectId", projectId);
                obj.put("taskId", task.getTaskId());
                obj.put("taskName", task.getTaskName());
                obj.put("whenToWorkImage", task.getWhenToWorkImage());
                obj.put("priorityImage", task.getPriorityImage());
                obj.put("assignmentNameString", task.getAssignmentNameString());
                obj.put("dynamicGroupById", task.getDynamicGroupById());
                obj.put("dynamicGroupByName", task.getDynamicGroupByName());
                
                response.put(obj);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return response.toString();
    }
}
