/*
 * A Tapestry page that returns the current space's phases as an HTML select fragment for an
 * iteration picker. Activation without a context checks for a user, reads the iterationName
 * parameter and defaults the progress reporting method to the schedule method's id. Activation
 * with an id and the request type "FetchWorkStatus" (any case) streams the select as text/html,
 * and any other type returns null.
 */
package com.drasania.view.pages.workplan;

import com.drasania.process.PhaseBean;
import com.drasania.process.ProgressReportingMethod;
import com.drasania.schedule.WorkplanFilterManager;
import com.drasania.schedule.mvc.handler.taskedit.Helper;
import com.drasania.security.SessionManager;
import com.drasania.view.pages.base.BasePage;

import java.util.ArrayList;
import java.util.List;

import org.apache.tapestry5.annotations.Property;
import org.apache.tapestry5.util.TextStreamResponse;

public class SaveIteration extends BasePage {

	@Property
	private String iterationName;

	private List<PhaseBean> phaseBeanList;

	@Property
	private String progressReportingMethod;

	@Property
	private WorkplanFilterManager filterManager;

	public SaveIteration() {

		filterManager = new WorkplanFilterManager();
		phaseBeanList = new ArrayList<PhaseBean>();
	}

	Object onActivate() {
		if (checkForUser() != null)
			return checkForUser();

		this.iterationName = getHttpServletRequest().getParameter("iterationName");
		this.progressReportingMethod = ProgressReportingMethod.SCHEDULE.getID();
		return null;
	}

	public TextStreamResponse onActivate(String id, String requestType) {

		// A null requestType throws here.
		if (requestType.equalsIgnoreCase("FetchWorkStatus")) {

			return new TextStreamResponse("text/html", getIterationList(id));
		}

		return null;
	}

	private String getIterationList(String id) {

		String scriptSelect = "";
		try {
			// The options come from the session user's current space, looked up through Helper.
			List<PhaseBean> phaseBeanList = Helper.getPhaseOptions(SessionManager.getUser().getCurrentSpace());
			scriptSelect = "<select name=\"phaseSelection\" id=\"phaseSelection\">";
			if (phaseBeanList.size()>0) {
				for (PhaseBean phaseBean  : phaseBeanList) {

					// Phase ids go in unescaped while names pass through escapeHtml before
					// insertion.
					scriptSelect += "<option "+"value=\""+phaseBean.getID()+"\" >";
					scriptSelect += escapeHtml(phaseBean.getName());
					scriptSelect += "</option>";

				}
			}
			scriptSelect +="</select>";

		} catch (Exception e) {
			e.printStackTrace();
		}

		return scriptSelect;
	}

	// Escapes text so it can be placed safely inside HTML markup.
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		// Ampersand goes first so later entities are not escaped twice.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

}
