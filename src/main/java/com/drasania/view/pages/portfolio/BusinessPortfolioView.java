/*
 * Backs the business portfolio page. On plain activation it loads the user's business memberships,
 * builds space nodes filtered by an optional label, serialises per-space and domain-wide labels
 * into JSON strings for the client, and prepares the label filter bar. Activation with an action
 * word instead serves AJAX calls: it stores a view setting as a person property, or adds and
 * removes labels on an object and returns refreshed label JSON. initiliazeValues drives the load,
 * feeding membership IDs into the label-filtered space query and then into arrangeSpaceSequence
 * and constructVisibility. constructVisibility shares visibilityMap and the portfolio property
 * context with the saved expand settings.
 */
package com.drasania.view.pages.portfolio;

import com.drasania.base.Module;
import com.drasania.base.property.PropertyProvider;
import com.drasania.business.BusinessSpace;
import com.drasania.channel.ScopeType;
import com.drasania.document.DocumentManagerBean;
import com.drasania.hibernate.model.PnBusiness;
import com.drasania.hibernate.model.PnLabel;
import com.drasania.hibernate.model.PnObject;
import com.drasania.hibernate.model.PnObjectHasLabel;
import com.drasania.hibernate.model.PnObjectHasLabelPK;
import com.drasania.hibernate.model.PnObjectName;
import com.drasania.hibernate.model.PnPerson;
import com.drasania.hibernate.service.IPnLabelService;
import com.drasania.hibernate.service.IPnObjectHasLabelService;
import com.drasania.hibernate.service.ServiceFactory;
import com.drasania.json.JSONObject;
import com.drasania.json.JSONStringer;
import com.drasania.persistence.PersistenceException;
import com.drasania.portfolio.BusinessPortfolio;
import com.drasania.portfolio.BusinessPortfolioBean;
import com.drasania.portfolio.IPortfolioEntry;
import com.drasania.portfolio.IPortfolioView;
import com.drasania.portfolio.view.PersonalPortfolioView;
import com.drasania.portfolio.view.PersonalPortfolioViewBuilder;
import com.drasania.portfolio.view.PersonalPortfolioViewContext;
import com.drasania.portfolio.view.PersonalPortfolioViewList;
import com.drasania.resource.PersonProperty;
import com.drasania.resource.SpaceStoreDataFactory;
import com.drasania.resource.SpaceWrapper;
import com.drasania.security.SessionManager;
import com.drasania.space.PersonalSpaceBean;
import com.drasania.space.Space;
import com.drasania.util.SpaceNode;
import com.drasania.util.StringUtils;
import com.drasania.util.Validator;
import com.drasania.view.pages.base.BasePage;
import com.drasania.view.pages.resource.management.GenericSelectModel;

import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;
import org.apache.tapestry5.annotations.Persist;
import org.apache.tapestry5.annotations.Property;
import org.apache.tapestry5.ioc.annotations.Inject;
import org.apache.tapestry5.ioc.services.PropertyAccess;
import org.apache.tapestry5.services.HttpError;
import org.apache.tapestry5.services.RequestGlobals;
import org.apache.tapestry5.util.TextStreamResponse;

public class BusinessPortfolioView extends BasePage {
	
	private static Logger log = Logger.getLogger(BusinessPortfolioView.class);
	
	@Inject
	private PropertyAccess access;

	
	@Property
	@Persist
	private GenericSelectModel<PnBusiness> directoryBeanModel;

	private BusinessPortfolio businessPortfolio;
	
	@Persist
	private String currentSpaceId;
	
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
	private  PnObjectName pnObjectName;
	
	@Property
	private  PnObject pnObject;

	@Property
	@Persist
	private  List<SpaceNode> spaceNodeList;
	
	@Property
	private SpaceNode spaceNode;
	
	@Property
	private PnLabel pnLabel;

	@Property
	private SpaceWrapper space;

	@Property
	@Persist
	private List<PnPerson> pnPersonList;
	
	@Property
	private List<PnLabel> pnSpaceLabels;
	
	@Property
	private List<PnLabel> pnLabels; 
	
	@Property
	private List pnSpaceLabelList;
	
	@Property
	private StringBuffer pnLabelString; 
	
	/**
	 * Maps a space or object ID to strings of the form labelId_labelName; it is serialised into
	 * jsonSpaceLabelData, so it is cleared before each rebuild.
	 */
	@Property
	private Map<String, List> spaceLabelMap = new HashMap<String, List>();
	
	@Property 
	private List<PnObjectHasLabel> pnObjectHasLabel;
	
	@Property
	private  PnPerson person;
	
	/**
	 * JSON object keyed by space ID, each value an array of labelId_labelName strings, e.g.
	 * {"12":["3_Urgent"]}.
	 */
	@Property
	@Persist
	private String jsonSpaceLabelData;
	
	/**
	 * Pipe-separated labelId_labelName pairs for every label in the user's domain, e.g.
	 * 3_Urgent|7_Internal; an empty string when the domain has no labels.
	 */
	@Property
	@Persist
	private String jsonLabelData;
		
	/**
	 * Result of the child-space query, handed to SpaceStoreDataFactory to build the grid nodes;
	 * replaced by each query.
	 */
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
	@Persist
	private String errorMessage;
	
	@Property
	private int currentModule;

	
	@Property
	private Integer spaceId;

	/**
	 * Filter bar entries: an All entry with ID 0 first, then up to five most used labels, plus a
	 * More entry with ID -1 when there are more than five; the remainder goes to moreLabels.
	 */
	@Property
	@Persist
	private List<PnLabel> maxUsedLabels;
	
	@Property
	@Persist
	private List<PnLabel> moreLabels;

	
	@Property
	private PersonalSpaceBean personalSpace;

	@Property
	private DocumentManagerBean docManager;

	
	@Property
	private BusinessPortfolioBean businessPortfolioBean;
	
	@Property
	private BusinessSpace businessSpace;

	@Property
	private IPortfolioView iPortfolioView;
	
	@Property
	private Collection membershipSpaceIDList;
	
	@Property
	@Persist
	private List<SpaceNode> spaceIDList;
	
	@Persist
	private PersonalPortfolioViewContext viewContext;
	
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

	/**
	 * Read from the SpaceStoreDataFactory after it builds nodes; left unchanged when the query
	 * returns no spaces.
	 */
	@Property
	@Persist
	private String customRoleDetails;
	
	
	
	// Get RequestGlobals
	@Inject private RequestGlobals requestGlobals;
	
	/**
	 * Property context used by storeViewSetting when writing and by getExpandedProp when reading,
	 * so settings saved through the first are found by the second.
	 */
	private final String PORTFOLIO_PROPERTY_CONTEXT = "com.drasania.business.portfolio";

	
	@Property
	@Persist
	private String viewIndex;
	

	@Property
	private int domainId;
	
	/**
	 * Active label filter from the labelId request parameter; 0 when the parameter is absent,
	 * which matches the All entry's ID.
	 */
	@Property
	private int labelId;
	
	// Actions correspond to methods
	private enum BusinessAction 
	{
		/**
		 * Action words accepted in the activation context; get matches them case-insensitively.
		 */
		STOREVIEWSETTINGS,
		MANAGELABEL,
		MANAGEACCOUNTANDPROJECTS;
	

		/**
		 * Returns null for a null or unknown word, because the exception from toUpperCase or
		 * valueOf is swallowed; callers then fall through and render the page.
		 */
		public static BusinessAction get(String v) 
		{
			try 
			{
				return valueOf(v.toUpperCase());
			}
			catch (Exception ex) 
			{
			}
			return null;
		}
	
	}
	
	/**
	 * Plain activation: returns checkForUser's result when it is non-null, otherwise sets
	 * currentModule from the current space type (person, business or project, defaulting to
	 * personal) and loads all page data.
	 */
	Object onActivate() {
        if (checkForUser() != null) {
            return checkForUser();
        }
        Space currentSpace = SessionManager.getUser().getCurrentSpace();
        spaceId = Integer.parseInt(currentSpace.getID());
        if (currentSpace.isTypeOf("person")) {
            currentModule = Module.PERSONAL_SPACE;
        } else if (currentSpace.isTypeOf("business")) {
            currentModule = Module.BUSINESS_SPACE;
        } else if (currentSpace.isTypeOf("project")) {
            currentModule = Module.PROJECT_SPACE;
        } else {
            currentModule = Module.PERSONAL_SPACE;
        }
        initiliazeValues();
        setSessionAttribute("isFromBusinessPortfolio", true);
        // Null tells Tapestry to render this page.
        return null;
	}
	
	/**
	 * Activation with one context value, used for AJAX requests; an unrecognised action gives a
	 * null BusinessAction and the method returns null.
	 */
	Object onActivate(String action) {
        if (checkForUser() != null) {
            return checkForUser();
        }
        BusinessAction businessAction = BusinessAction.get(action);
        
        moduleId = Module.getModuleForSpaceType("business");
        spaceId = Integer.parseInt(SessionManager.getUser().getCurrentSpace().getID()); 
        
        IPnLabelService pnLabelService = ServiceFactory.getInstance().getPnLabelService();
        IPnObjectHasLabelService pnObjectHasLabelService = ServiceFactory.getInstance().getPnObjectHasLabelService();
        boolean labelExist = false;
        domainId = SessionManager.getUser().getDomaninID();
        if (action != null) {
            if(businessAction == BusinessAction.STOREVIEWSETTINGS){		
            	if (getParameter("propertyName") != null && getParameter("propertyValue") != null) {
            		// Responds with the text true or false from storeViewSetting; when either
            		// parameter is missing it falls through and returns null.
            		return new TextStreamResponse("text/plain", "" + storeViewSetting(getParameter("propertyName"), getParameter("propertyValue")));
            	}
            } else if(businessAction == BusinessAction.MANAGELABEL){
            	// Cleared so the response JSON carries only the one object handled in this
            	// request.
            	spaceLabelMap.clear();
            	
            	  JSONObject response = new JSONObject();
                  try {
            		// A missing operation parameter throws a NullPointerException here, which the
            		// catch turns into a 400 response.
            		if(getParameter("operation").equals("add")){
                    	if (getParameter("objectId") != null && getParameter("labelValue") != null && getParameter("labelId") != null)
                    	{
                    			// labelId 0 means a new label: it is created unshared and active,
                    			// owned by the current user and domain, and its generated ID is
                    			// then linked to the object in the current space.
                    			if(getParameter("labelId").equals("0")){
                    				PnLabel pnLabel = new PnLabel();
                    				pnLabel.setLabelName(getParameter("labelValue"));
                    				pnLabel.setCreatedBy(Integer.parseInt(SessionManager.getUser().getID()));
                    				pnLabel.setDomainId(SessionManager.getUser().getDomaninID());
                    				pnLabel.setCreatedOn(new Timestamp(new Date().getTime()));
                    				pnLabel.setIsShared(0);
                    				pnLabel.setRecordStatus("A");
                    				int labelId = pnLabelService.saveLabel(pnLabel);
                    				pnObjectHasLabelService.saveObjectHasLabel(new PnObjectHasLabel(new PnObjectHasLabelPK(Integer.valueOf(Integer.parseInt(getParameter("objectId"))), Integer.valueOf(labelId)),spaceId,"A"));
                    				
                    			}
                    			else {
                    			
                    				// For an existing label, scans the object's current links. A
                    				// match is updated with status A, which also reactivates a
                    				// link the delete branch set to D, and a missing one is saved
                    				// as new. E.g. object 12 already linked to label 3 gets an
                    				// update, while label 7 gets an insert.
                    				List<PnObjectHasLabel> pnObjectHasLabelList = pnObjectHasLabelService.findByObjectId(Integer.parseInt(getParameter("objectId")));
                    				if(!pnObjectHasLabelList.isEmpty()){
		                				for (PnObjectHasLabel pnObjectHasLabel : pnObjectHasLabelList ) {
			                        		if (pnObjectHasLabel.getComp_id().getLabelId().equals(Integer.parseInt(getParameter("labelId"))) && pnObjectHasLabel.getComp_id().getObjectId().equals(Integer.parseInt(getParameter("objectId")))) {
			                        						labelExist = true;
			                        						break;
			                        		        }else{
			                        		        	labelExist = false;
			                        		        }
				                        					
				                        	}
			                    				
				                    			if (labelExist) {
				                    							pnObjectHasLabelService.updateObjectHasLabel(new PnObjectHasLabel(new PnObjectHasLabelPK(Integer.valueOf(Integer.parseInt(getParameter("objectId"))), Integer.valueOf(Integer.parseInt(getParameter("labelId")))),spaceId,"A"));
				                    						
				                    			}
                    				
                    			 		else {
          
                    							pnObjectHasLabelService.saveObjectHasLabel(new PnObjectHasLabel(new PnObjectHasLabelPK(Integer.valueOf(Integer.parseInt(getParameter("objectId"))), Integer.valueOf(Integer.parseInt(getParameter("labelId")))),spaceId,"A"));
                    			 		}
                    				}
                    			 	else
                    			 	{
      
                					// The object has no links yet, so the label link is always
                					// inserted.
                					pnObjectHasLabelService.saveObjectHasLabel(new PnObjectHasLabel(new PnObjectHasLabelPK(Integer.valueOf(Integer.parseInt(getParameter("objectId"))), Integer.valueOf(Integer.parseInt(getParameter("labelId")))),spaceId,"A"));
                    				}
                          			
                    			}
                    					}
                    }else if(getParameter("operation").equals("delete")){
                    	// Delete keeps the row and updates the link with status D, which the add
                    	// branch can later set back to A.
                    	if (getParameter("objectId") != null && getParameter("labelValue") != null && getParameter("labelId") != null) {
                    						pnObjectHasLabelService.updateObjectHasLabel(new PnObjectHasLabel(new PnObjectHasLabelPK(Integer.valueOf(Integer.parseInt(getParameter("objectId"))), Integer.valueOf(Integer.parseInt(getParameter("labelId")))),spaceId,"D"));
                    	}
                    }
                        
  					// After either operation, rebuilds label data for this object only; objectId
  					// must be numeric, or the catch returns 400.
  					pnSpaceLabels = pnLabelService.getLabelsForObject(Integer.parseInt(getParameter("objectId")),SessionManager.getUser().getDomaninID());
                  		pnSpaceLabelList = new ArrayList();
                  	
                  		for(PnLabel pnLabel : pnSpaceLabels){
                  			pnSpaceLabelList.add(pnLabel.getLabelId()+ "_" + pnLabel.getLabelName()); 
                  		}
                  		spaceLabelMap.put(getParameter("objectId"),pnSpaceLabelList);
                  		// Writes each map entry as its key followed by an array of its strings; a
                  		// non-collection value would be written as a plain value.
                  		JSONStringer jsonStringer = new JSONStringer();
                          jsonStringer.object();
                          Iterator<String> lIterator = spaceLabelMap.keySet().iterator();
                          while (lIterator.hasNext()) {
                              String lKey = lIterator.next();
                              Object lVal = spaceLabelMap.get(lKey);
                              if (lVal instanceof Collection) {
                                  jsonStringer.key(lKey).array();
                                  for (Object item : (Collection) lVal) {
                                      jsonStringer.value(item);
                                  }
                                  jsonStringer.endArray();
                              } else {
                                  jsonStringer.key(lKey).value(lVal);
                              }
                          }
                          jsonStringer.endObject();
                          jsonSpaceLabelData = jsonStringer.toString();
                  		response.put("spaceLabelData", jsonSpaceLabelData);
                  			
                  		pnLabels = pnLabelService.getLabels(SessionManager.getUser().getDomaninID());
                        	pnLabelString = new StringBuffer();
                        	for(PnLabel pnLabel : pnLabels){
                        		
                        		pnLabelString.append(pnLabel.getLabelId()+ "_" + pnLabel.getLabelName() + "|");
                        		
                          	}
                        	if (!Validator.isBlankOrNull(pnLabelString.toString()))
                        	{
                        		// Drops the trailing pipe, e.g. 3_Urgent|7_Internal| becomes
                        		// 3_Urgent|7_Internal.
                        		jsonLabelData = pnLabelString.substring(0, pnLabelString.length()-1);
                        	}
                          	else
                          		jsonLabelData ="";
                             
                            response.put("labelData", jsonLabelData);
                            // Both strings go back in one JSON object under spaceLabelData and
                            // labelData.
                            return new TextStreamResponse("text", response.toString());       		
          					} catch (Exception e) {
                        		log.error("Error occurred while managing labels", e);
                        		// Missing or non-numeric parameters surface as
                        		// NullPointerException or NumberFormatException and map to 400;
                        		// anything else, such as a service failure, maps to 500.
                        		return new HttpError(e instanceof NumberFormatException || e instanceof NullPointerException ? HttpServletResponse.SC_BAD_REQUEST
                        				: HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Label request failed");
                        	}
            	
             }
            
           }
        // Reached for a null or unknown action, for MANAGEACCOUNTANDPROJECTS, and for
        // STOREVIEWSETTINGS without both parameters.
        return null;

	}    //end of onActivate
	
	/**
	 * Saves one name/value pair under the portfolio context, scoped to the current user's space;
	 * returns false, after logging, only when persistence fails.
	 */
	private boolean storeViewSetting(String propertyName, String propertyValue) 
	{
		PersonProperty property = PersonProperty.getFromSession(getHttpServletRequest().getSession());
		property.setScope(ScopeType.SPACE.makeScope(SessionManager.getUser()));
		try
		{
			property.replace(PORTFOLIO_PROPERTY_CONTEXT, propertyName, propertyValue);
			return true;
		} 
		catch (PersistenceException pnetEx) 
		{
			log.error("Error occurred while storing view settings: " + pnetEx.getMessage());
			return false;
		}
	}
	
	//Methods for Account Tab

	private void initiliazeValues() {
		// Cleared so that only the spaces from this load are serialised.
		spaceLabelMap.clear();

		try{
   
   // Order matters for the later steps: getMembershipSpaceIDCollection iterates this bean, so it
   // must be created and loaded first.
   businessPortfolio = new BusinessPortfolioBean();
   businessPortfolio.clear();
   businessPortfolio.setUser(getUser());
   domainId = SessionManager.getUser().getDomaninID();
   
  
   try {
    businessPortfolio.load();
} catch (PersistenceException pnetEx) {
    log.error("Error occurred while loading the business portfolio", pnetEx);
    // Rethrown to the outer catch, which wraps it in an IllegalStateException.
    throw pnetEx;
}
 

    
  membershipSpaceIDList = getMembershipSpaceIDCollection();
  // A non-numeric labelId throws NumberFormatException, which the outer catch also wraps.
  labelId = getParameter("labelId")!=null?Integer.parseInt(getParameter("labelId")):0;
  spaceIDList = getBusinessListOfUserMembershipForLabel(Integer.parseInt(getUser().getID()), membershipSpaceIDList,labelId);
	IPnLabelService pnLabelService = ServiceFactory.getInstance().getPnLabelService();
	
	 // Builds the label strings for every listed space, running one label query per space.
	 for ( SpaceNode spaceNode :spaceIDList )  {
		pnSpaceLabels = pnLabelService.getLabelsForObject(Integer.parseInt(spaceNode.getSpace().getSpaceId()),domainId);
      		pnSpaceLabelList = new ArrayList();
      	
      		for(PnLabel pnLabel : pnSpaceLabels){
      			pnSpaceLabelList.add(pnLabel.getLabelId()+ "_" + pnLabel.getLabelName()); 
      		}
      		spaceLabelMap.put(spaceNode.getSpace().getSpaceId(),pnSpaceLabelList);
  		}
		  JSONStringer jsonStringer = new JSONStringer();
          jsonStringer.object();
          Iterator<String> lIterator = spaceLabelMap.keySet().iterator();
          while (lIterator.hasNext()) {
              String lKey = lIterator.next();
              Object lVal = spaceLabelMap.get(lKey);
              if (lVal instanceof Collection) {
                  jsonStringer.key(lKey).array();
                  for (Object item : (Collection) lVal) {
                      jsonStringer.value(item);
                  }
                  jsonStringer.endArray();
              } else {
                  jsonStringer.key(lKey).value(lVal);
              }
          }
          jsonStringer.endObject();
          jsonSpaceLabelData = jsonStringer.toString();
   
      pnLabels = pnLabelService.getLabels(domainId);

      	pnLabelString = new StringBuffer();
      	for(PnLabel pnLabel : pnLabels){
      		
      		pnLabelString.append(pnLabel.getLabelId()+ "_" + pnLabel.getLabelName() + "|");
      		
        	}
      	if (!Validator.isBlankOrNull(pnLabelString.toString()))
      	{
      		jsonLabelData = pnLabelString.substring(0, pnLabelString.length()-1);
      	}
        	else
        		jsonLabelData ="";

   	 // With 8 most used labels the result is All, the first five, then More (ID -1), and
   	 // moreLabels holds the last three; with five or fewer, all of them are listed and moreLabels
   	 // is empty.
   	 if(pnLabelService.getMaxUsedLabels(domainId).size()>5){
          int labelsCnt = pnLabelService.getMaxUsedLabels(domainId).size();
          maxUsedLabels = new ArrayList<PnLabel>(labelsCnt);
          maxUsedLabels.addAll(pnLabelService.getMaxUsedLabels(domainId).subList(0, 5));
          moreLabels = pnLabelService.getMaxUsedLabels(domainId).subList(5, labelsCnt);
          maxUsedLabels.add(5,new PnLabel(BigInteger.ZERO,Integer.valueOf(-1) , PropertyProvider.get("prm.forms.listview.more")));
   	 }else{
   		 moreLabels = new ArrayList<PnLabel>();
   		maxUsedLabels = pnLabelService.getMaxUsedLabels(domainId);
   	 }
      // All (ID 0) is placed first in both branches, so it is the enabled entry when no labelId
      // parameter was given.
      maxUsedLabels.add(0,new PnLabel(BigInteger.ZERO,Integer.valueOf(0) , PropertyProvider.get("prm.global.searchletter.all.link")));
 		
           
 
       if (!maxUsedLabels.isEmpty()){
 		  for (PnLabel pnLabel : maxUsedLabels){
 			  if(pnLabel.getLabelId().intValue()==labelId)
	 					pnLabel.setEnabled(true);
 			  // The More entry is recognised by ID -1 together with its display text, and is
 			  // flagged with setMoreExist.
 			  if(pnLabel.getLabelId().intValue()==-1 && pnLabel.getLabelName().equals(PropertyProvider.get("prm.forms.listview.more")))
 					  pnLabel.setMoreExist(true);
 		  }
		 	 }
 	   
 	  // Marks the active filter label even when it sits in the overflow list.
 	  if (!moreLabels.isEmpty()){
 		  for (PnLabel pnLabel : moreLabels){
 			  if(pnLabel.getLabelId().intValue()==labelId)
 					pnLabel.setEnabled(true);
 		  }
 	  }
		
   // Must run after spaceIDList is built, because it also computes each node's visibility from the
   // saved expand state.
   spaceNodeList=arrangeSpaceSequence(spaceIDList);
   
   expandAllTooltip = PropertyProvider.get("prm.global.twopaneview.expandalltooltip.message");
   collapsealltooltip = PropertyProvider.get("prm.global.twopaneview.collapsealltooltip.message");
	
      }
		catch (Exception e) {
			log.error("Error occurred while initialising values in BusinessPortfolioView : initiliazeValues", e);
			// Any failure during loading aborts activation with an unchecked exception that wraps
			// the cause.
			throw new IllegalStateException(e);
		}
}
	
	/**
	 * Collects the distinct IDs of the portfolio's entries; requires initiliazeValues to have
	 * created and loaded businessPortfolio first.
	 */
	public Collection getMembershipSpaceIDCollection() {
		Set membershipSpaceIDList = new HashSet();
		    Iterator it = businessPortfolio.iterator();
	      while(it.hasNext()){
	    	  membershipSpaceIDList.add(((IPortfolioEntry)it.next()).getID());
	      }
	return membershipSpaceIDList;
}
	
	
	/**
	 * This method returns the list of space nodes of user membership.
	 * 
	 * @param personId
	 * @param membershipSpaceIDList
	 * @return list of space nodes
	 */
	public List<SpaceNode> getBusinessListOfUserMembership(Integer personId, Collection membershipSpaceIDList) {
	 	try {
	 		// Replaces the spaceNodeList field and returns it. The list is empty when the user has
	 		// no ID or no memberships, and on an exception the method logs and returns whatever
	 		// was added so far.
	 		spaceNodeList = new ArrayList<SpaceNode>();
	 		if (StringUtils.isNotEmpty(getUser().getID()) && !membershipSpaceIDList.isEmpty()) {
	 			SpaceStoreDataFactory spaceStoreDataFactory = new SpaceStoreDataFactory();
	 			pnObjectListMap = getPnObjectService().getAllChildSpacesForPortfolioView(membershipSpaceIDList);
	 			if (!pnObjectListMap.isEmpty()) { 				
	 			
	 			spaceNodeList.addAll(spaceStoreDataFactory.getSpaceGridDataStringForBusinessPortfolio(pnObjectListMap, personId));
	 			customRoleDetails = spaceStoreDataFactory.getCustomRoleDetails();
	 			}
	 		}
	 		else if (StringUtils.isNotEmpty(getUser().getID())) {
	 		}
	 					
	 	}
	 	catch (Exception e) {
	 		log.error("Error occurred while getting space List Of UserMembership :" + e.getMessage());
	 	}
	 	return spaceNodeList;
	}
	
	
		/**
		 * This method returns the list of space nodes of user membership filtered by label.
		 * 
		 * @param personId
		 * @param membershipSpaceIDList
		 * @param labelId
		 * @return list of space nodes
		 */
		public List<SpaceNode> getBusinessListOfUserMembershipForLabel(Integer personId, Collection membershipSpaceIDList, Integer labelId) {
		 	try {
		 		// Same flow as getBusinessListOfUserMembership, but the child-space query also
		 		// receives labelId; pnObjectListMap and customRoleDetails are updated as side
		 		// effects.
		 		spaceNodeList = new ArrayList<SpaceNode>();
		 		if (StringUtils.isNotEmpty(getUser().getID()) && !membershipSpaceIDList.isEmpty()) {
		 			SpaceStoreDataFactory spaceStoreDataFactory = new SpaceStoreDataFactory();
		 			pnObjectListMap = getPnObjectService().getAllChildSpacesForPortfolioViewForLabel(membershipSpaceIDList,labelId);
		 			if (!pnObjectListMap.isEmpty()) {
		 				spaceNodeList.addAll(spaceStoreDataFactory.getSpaceGridDataStringForBusinessPortfolio(pnObjectListMap, personId));
		 				customRoleDetails = spaceStoreDataFactory.getCustomRoleDetails();
		 			}
		 		}
		 		else if (StringUtils.isNotEmpty(getUser().getID())) {
		 		}
		 					
		 	}
		 	catch (Exception e) {
		 		log.error("Error occurred while getting space List Of UserMembership :" + e.getMessage());
		 	}
		 	return spaceNodeList;
		}
	public int getTotalBusinessMembers() {
		// 0 when pnPersonList was never set.
		return pnPersonList!=null ? pnPersonList.size():0;
	}
	
	public String getFirstSpaceID() {
		// Returns an empty string when there are no nodes.
		if(CollectionUtils.isNotEmpty(spaceNodeList) && spaceNodeList.size()>0){
			SpaceNode firstNode = spaceNodeList.get(0);
			return firstNode.getSpace().getSpaceId();
		}
		return "";
	}
	/**
	 * This method returns the link to the dashboard of the current business space. 
	 * 
	 * @return full link for business dashboard page
	 */
	@Override
	public  String getBusinessPageLink() {
		return getJSPRootURL()+"/business/Dashboard?id="+getUser().getCurrentSpace().getID();
	}
	
	/**
	 * This method returns the link to account creation page.
	 * 
	 * @return full link for account creation page
	 */
	public String getCreateBusinessLink() {
		// The property supplies a path that is appended to the JSP root; the edit, delete and
		// project links below are built the same way.
		return getJSPRootURL()+PropertyProvider.get("account.accountlist.header.standard.newaccount");
	}
	
	/**
	 * This method returns the link to account edit page.
	 * 
	 * @return full link for account edit page
	 */
	public String getEditLink() {
		return getJSPRootURL()+PropertyProvider.get("account.accountlist.header.standard.editaccount");
	}
	
	/**
	 * This method returns the link to account delete page.
	 * 
	 * @return full link for account delete page
	 */
	public String getDeleteLink() {
		return getJSPRootURL()+PropertyProvider.get("account.accountlist.header.standard.deleteaccount");
	}
	
	/**
	 * This method returns the link to project creation page.
	 * 
	 * @return full link for project creation page
	 */
	public String getCreateProjectLink() {
		return getJSPRootURL()+PropertyProvider.get("project.projectlist.header.standard.newproject");
	}
	
	/**
	 * Gives each node a fresh one-element sequence holding a SpaceWrapper, then sets visibility;
	 * on an exception it prints the trace and returns the list as modified so far.
	 */
	public List<SpaceNode> arrangeSpaceSequence(List<SpaceNode> spaceList) {
		try {
			Iterator it = spaceList.iterator();
			while(it.hasNext()) {
				SpaceNode spaceNode = (SpaceNode) it.next();
				spaceNode.setSequensedSpace(new LinkedList<SpaceWrapper>());
				SpaceWrapper space = new SpaceWrapper();
				// The call order fixes the order in which the wrapper receives the values: ID,
				// name, account type, project count, people count.
				space.setCurrentSequencedData(spaceNode.getSpace().getSpaceId());
				space.setCurrentSequencedData(spaceNode.getSpace().getSpaceName());				
				space.setCurrentSequencedData(spaceNode.getSpace().getAccountType());	
				space.setCurrentSequencedData(spaceNode.getSpace().getNoOfProjects());
				space.setCurrentSequencedData(spaceNode.getSpace().getNoOfPeople());
				spaceNode.getSequensedSpace().add(space);
			
			
			}
			constructVisibility(spaceList);
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		return spaceList;
	
	}
	
	/**
	 * Walks each node up its parent chain, pushing IDs until the chain leaves the list or reaches
	 * an already marked ancestor; the whole newly walked chain then gets one visibility value.
	 * E.g. with root A listed before its child B, A's walk finds nothing marked, so A is stored
	 * visible. B then meets marked A and is visible only if A is visible and A's saved expanded
	 * flag is true.
	 */
	public void constructVisibility(List<SpaceNode> spaceList){
		HashSet mark = new HashSet();		
		PersonProperty props = new PersonProperty();
		props.setScope(ScopeType.SPACE.makeScope(SessionManager.getUser()));
		props.prefetchForContextPrefix(PORTFOLIO_PROPERTY_CONTEXT);
		Iterator it;

		try {
			for (it = spaceList.iterator(); it.hasNext(); ){
				
				SpaceNode node=(SpaceNode)it.next();
					boolean visible = true;
					Stack hierarchyStack = new Stack();
					String currentID = node.getSpace().getSpaceId();
					do {
						hierarchyStack.push(currentID);
						SpaceNode currentSpace = getCurrentSpace(currentID, spaceList);
						if (currentSpace == null) {
							break;
						}
						// A root node gives an empty parent ID, which is pushed on the next pass
						// and ends the walk when getCurrentSpace finds no node with that ID.
						currentID = currentSpace.getParent()!=null?String.valueOf(currentSpace.getParent().getSpace().getSpaceId()):"";						
						// Stop at an already processed ancestor to avoid an infinite loop
						if (mark.contains(currentID)) {
							visible = childrenAreVisible(props, currentID);
							break;
						}
					} while (currentID!=null);
					// Every ID on the walked chain, including the starting node, is marked and
					// given the same visibility.
					while (!hierarchyStack.empty()) {
						currentID = (String)hierarchyStack.pop();
						mark.add(currentID);
						populateVisibilityMap(currentID, visible, props);
					}
				node.getSpace().setVisible(visible);
				// The expanded state comes from the saved property whether or not the node is
				// visible.
				node.getSpace().setExpanded(getExpandedProp(props, node.getSpace().getSpaceId()));
		}
		}catch(Exception e){e.printStackTrace();}
	}
	
	
	
	
	/**
	 * Children of id show only when id is itself visible and expanded. id must already be in
	 * visibilityMap, which holds because callers pass only marked IDs, and every marked ID is put
	 * into the map in the same loop.
	 */
	private boolean childrenAreVisible(PersonProperty props, String id) {
		boolean childrenAreVisible = isVisible(id);
		if (childrenAreVisible) {
			childrenAreVisible = getExpandedProp(props, id);
		}
		return childrenAreVisible;
	}

	private boolean getExpandedProp(PersonProperty props, String id) {
		// The key has the form node<id>expanded, e.g. node42expanded; a missing or empty value
		// defaults to expanded.
		String[] expandedProps = props.get(PORTFOLIO_PROPERTY_CONTEXT, "node" + id + "expanded", true);
		String expandedProp = expandedProps!=null && expandedProps.length>0?expandedProps[0]:"true";	
		return expandedProp!=null && expandedProp.equals("true");
	}
	
	/**
	 * Space ID to Boolean visibility, filled by populateVisibilityMap during constructVisibility
	 * and read back through isVisible.
	 */
	private Map visibilityMap = new HashMap();
	
	
	public boolean isVisible(String id) {
		return ((Boolean) (visibilityMap.get(id))).booleanValue();
	}
	/**
	 * Linear, case-insensitive lookup by space ID; it returns null when no node matches, which is
	 * how constructVisibility detects the end of a parent chain.
	 */
	public SpaceNode getCurrentSpace(String id, List<SpaceNode> spaceList) {
		
				Iterator it = spaceList.iterator();
				while(it.hasNext()){
					SpaceNode node = (SpaceNode) it.next();
					if(node.getSpace().getSpaceId().equalsIgnoreCase(id)){
						return node;
					}
				}
		
		return null;
	}

	private void populateVisibilityMap(String id, boolean visible, PersonProperty props) {
			
		visibilityMap.put(id, new Boolean(visible ));
	
	}
	
	public int getTabContentHeight() {		
		// Window height minus 310, never below 200: a height of 800 gives 490, and 450 gives 200.
		return (getWindowHeight()-310<200?200:getWindowHeight()-310);
	}

}
