/*
 * A Tapestry page that answers a request for a project's active baselines with an HTML select
 * fragment instead of a rendered page. Activation without a context only checks for a user and
 * reads the baselineName parameter. Activation with a space id and request type checks sign-in and
 * space membership, then streams the generated markup as text/html. The project's default baseline
 * is marked as the selected option, and baseline names are HTML-escaped before insertion.
 */
package com.drasania.view.pages.workplan;

import com.drasania.hibernate.model.PnBaseline;
import com.drasania.hibernate.service.IPnBaselineService;
import com.drasania.hibernate.service.ServiceFactory;
import com.drasania.persistence.PersistenceException;
import com.drasania.project.ProjectSpace;
import com.drasania.schedule.Baseline;
import com.drasania.security.SecurityProvider;
import com.drasania.util.Validator;
import com.drasania.view.pages.base.BasePage;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.tapestry5.annotations.Property;
import org.apache.tapestry5.services.HttpError;
import org.apache.tapestry5.util.TextStreamResponse;

public class SaveBaseline extends BasePage {

	@Property
	private String baselineId;

	@Property
	private String baselineName;

	@Property
	private String isDefaultForObject;

	@Property
	private String defaultBaseline;

	/**
	 * Obtained once in the constructor and used for every fragment request on this instance.
	 */
	private IPnBaselineService pnBaselineService;

	private List<PnBaseline> activeBaselineList;

	public SaveBaseline() {
		pnBaselineService = ServiceFactory.getInstance().getPnBaselineService();
		activeBaselineList = new ArrayList<PnBaseline>();
	}

	Object onActivate() {
		if (checkForUser() != null)
			return checkForUser();

		// Read straight from the request parameter on each activation; null when the parameter is
		// absent.
		this.baselineName = getHttpServletRequest().getParameter("baselineName");

		return null;
	}

	/**
	 * Only requestType "FetchWorkStatus" (any case) gets a response; any other value returns null.
	 * A null requestType throws. For "FetchWorkStatus", a request without a session goes to sign-in
	 * and a non-member of space id is refused.
	 */
	public Object onActivate(String id, String requestType) {

		if (requestType.equalsIgnoreCase("FetchWorkStatus")) {
			if (checkForUser() != null)
				return checkForUser();
			ProjectSpace space = new ProjectSpace();
			space.setID(id);
			if (!SecurityProvider.isAllowedIn(getUser(), space)) {
				return new HttpError(HttpServletResponse.SC_FORBIDDEN, "Not a member of space " + id);
			}

			return new TextStreamResponse("text/html", getActiveBaselineList(id));
		}

		return null;
	}

	/**
	 * Builds the select from the project's active baselines; a PersistenceException is printed and
	 * the markup built up to that point is returned.
	 */
	private String getActiveBaselineList(String id) {

		String scriptSelect = "";
		try {
			List<PnBaseline> list = pnBaselineService.getActiveBaselineList(Integer.parseInt(id));
			defaultBaseline = Baseline.getDefaultBaselineName(id);
			scriptSelect = "<select name=\"baseline\" id=\"baseline\">";
			// An empty baseline list yields a select with no options.
			if (list.size()>0) {
				for (PnBaseline pnBaseline : list) {

					// The blank check runs first so parseInt is never called on a blank default;
					// example: default "12" with baselines 10 and 12 marks only 12 as selected.
					if (!Validator.isBlankOrNull(defaultBaseline) &&  pnBaseline.getBaselineId().equals(Integer.parseInt(defaultBaseline))) {
						scriptSelect += "<option "+"selected value=\""+defaultBaseline+"\" >";
						scriptSelect += escapeHtml(pnBaseline.getName());
						scriptSelect += "</option>";

					}else{
						scriptSelect += "<option "+"value=\""+pnBaseline.getBaselineId()+"\" >";
						scriptSelect += escapeHtml(pnBaseline.getName());
						scriptSelect += "</option>";
					}
				}
			}
			scriptSelect +="</select>";

		} catch (PersistenceException e) {
			e.printStackTrace();
		}

		return scriptSelect;
	}

	// Escapes text so it can be placed safely inside HTML markup.
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		// The ampersand is replaced first so the entities added by the later replacements are not
		// escaped again; for example a<b becomes a&lt;b.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

}
