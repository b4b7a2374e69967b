/*
 * Drives the mobile business portfolio page over HTTP: the tree of businesses and projects the
 * signed-in person may see, a project's tasks ten at a time, ungrouped or grouped by assignee or
 * iteration, the JSON loadMoreDetails pages, stored view settings, refusals and HTML escaping. The
 * rows come from BusinessPortfolioViewTest's shared setup plus the tasks added here. The tasks
 * helper reduces each page to a comma-separated list of task names, so the order asserts can
 * compare one string.
 */
package com.drasania.view.pages.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drasania.test.TestBase;
import com.drasania.view.pages.portfolio.BusinessPortfolioViewTest;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/**
 * The portfolio of BusinessPortfolioViewTest (alice in businesses 100 and 200 and projects 110
 * and 210, not in sub-project 111); project 110 holds tasks T01..T12, the odd ones assigned to
 * bob, the even ones to alice; T01..T04 in iteration Second, the rest in First; T05 of high priority.
 */
public class MBusinessPortfolioTest extends TestBase {

	private static final String PAGE = "/m/business/MBusinessPortfolio";

	@Before
	public void storeTasks() throws Exception {
		// Runs after the base class has reset the database, and writes the businesses, projects
		// and memberships first.
		BusinessPortfolioViewTest.storePortfolio();
		// Only project 110 gets a plan, so project 210 has no tasks.
		sql("INSERT INTO PN_SPACE_HAS_PLAN (SPACE_ID, PLAN_ID) VALUES (110, 1)");
		sql("INSERT INTO PN_PROCESS (PROCESS_ID) VALUES (7)");
		// Phase SEQUENCE puts First (8) before Second (9) when tasks are grouped by iteration.
		sql("INSERT INTO PN_PHASE (PHASE_ID, PROCESS_ID, PHASE_NAME, SEQUENCE) VALUES (8, 7, 'First', 1), (9, 7, 'Second', 2)");
		for (int i = 1; i <= 12; i++) {
			sql("INSERT INTO PN_PLAN_HAS_TASK (PLAN_ID, TASK_ID) VALUES (1, ?)", 300 + i);
			// SEQ i gives the ungrouped order T01 to T12.
			sql("INSERT INTO PN_TASK (TASK_ID, TASK_NAME, SEQ, PHASE_ID, PRIORITY) VALUES (?, ?, ?, ?, ?)", 300 + i, String.format("T%02d", i), i,
					i <= 4 ? 9 : 8, i == 5 ? 30 : 20);
			// 1 + i % 2 gives person 2 for odd i and person 1 for even i.
			sql("INSERT INTO PN_ASSIGNMENT (SPACE_ID, PERSON_ID, OBJECT_ID) VALUES (110, ?, ?)", 1 + i % 2, 300 + i);
		}
	}

	/**
	 * The tasks the page shows, each as "name" or "group/name".
	 */
	private String tasks(String path) throws Exception {
		List<String> tasks = new ArrayList<String>();
		// The group label is captured only when it sits right before a name, so ungrouped pages
		// give bare names; names must be word characters.
		Matcher task = Pattern.compile("(?:class=\"group g\\d*\">([^<]*)</span>: )?<b class=\"name\">(\\w+)</b>").matcher(get(PAGE + path).text());
		while (task.find()) {
			tasks.add((task.group(1) == null ? "" : task.group(1) + "/") + task.group(2));
		}
		return String.join(",", tasks);
	}

	@Test
	public void showsTheTreeAndTheTasksOfAProjectGroupedByUserOrIteration() throws Exception {
		signIn("alice", null);
		String page = get(PAGE).text();
		assertTrue(page, page.contains("<h3>Acme</h3><ul data-role='listview' data-theme='d' data-divider-theme='e'><li><a data-ajax='false' href='/m/business/MBusinessPortfolio?module=160&id=110'>Apollo</a></li></ul>"));
		assertTrue(page.contains("<h3>Beta</h3>") && page.contains("id=210'>Gamma<") && !page.contains("Apollo Sub"));
		assertTrue(page.contains("<h2 id=\"project110\">Apollo</h2>"));
		// Only the first ten of the twelve tasks show; the rest come through loadMoreDetails.
		assertEquals("T01,T02,T03,T04,T05,T06,T07,T08,T09,T10", tasks(""));
		// Groups sort by person name with tasks by SEQ inside each, and the list is cut at ten:
		// all six of person 1 and four of person 2.
		assertEquals("Alice Smith/T02,Alice Smith/T04,Alice Smith/T06,Alice Smith/T08,Alice Smith/T10,Alice Smith/T12,"
				+ "Bob Jones/T01,Bob Jones/T03,Bob Jones/T05,Bob Jones/T07", tasks("?id=110&groupBy=user"));
		// First has eight tasks, so T01 and T02 of Second fill the last two places and T03 and T04
		// fall off.
		assertEquals("First/T05,First/T06,First/T07,First/T08,First/T09,First/T10,First/T11,First/T12,Second/T01,Second/T02",
				tasks("?id=110&groupBy=iteration"));
		// No plan means no tasks, but the project's heading still shows.
		assertEquals("", tasks("?id=210"));
		assertTrue(get(PAGE + "?id=210").text().contains(">Gamma</h2>"));
	}

	@Test
	public void loadsMoreTasksTenAPageAsJSON() throws Exception {
		signIn("alice", null);
		// Page 1 by user holds places 11 and 12, the last two tasks of person 2 (T09 and T11);
		// dynamicGroupById is that person's id.
		JSONArray more = new JSONArray(get(PAGE + "/loadMoreDetails?projectId=110&page=1&groupBy=user").text());
		assertEquals(2, more.length());
		JSONObject task = more.getJSONObject(0);
		assertEquals("110/309/T09/2/Bob Jones/Bob Jones", task.get("projectId") + "/" + task.get("taskId") + "/" + task.get("taskName") + "/"
				+ task.get("dynamicGroupById") + "/" + task.get("dynamicGroupByName") + "/" + task.get("assignmentNameString"));
		assertEquals("T11", more.getJSONObject(1).get("taskName"));
		more = new JSONArray(get(PAGE + "/loadMoreDetails?projectId=110").text());
		// Without page or groupBy this is page 0 in SEQ order, so index 4 is T05, the only
		// priority-30 task, and index 3 (T04) has no priority image.
		assertEquals(10, more.length());
		assertTrue(more.getJSONObject(4).getString("priorityImage").length() > 0 && more.getJSONObject(3).getString("priorityImage").isEmpty());
		assertEquals("/images/icons/wtw_notdecided.gif", more.getJSONObject(0).get("whenToWorkImage"));
		assertEquals("First", new JSONArray(get(PAGE + "/loadMoreDetails?projectId=110&page=0&groupBy=iteration").text()).getJSONObject(0).get("dynamicGroupByName"));
		// Page 2 would start at place 21, past the twelve tasks, so the array is empty.
		assertEquals(0, new JSONArray(get(PAGE + "/loadMoreDetails?projectId=110&page=2").text()).length());
	}

	/**
	 * Every action but loadMoreDetails stores a view setting, in the current space (the project the
	 * page last showed); without a setting to store the page shows.
	 */
	@Test
	public void storesViewSettingsUnderAnyAction() throws Exception {
		signIn("alice", null);
		// Before any project has been shown, the current space is the personal space, id 1.
		assertEquals("true", get(PAGE + "/storeviewsettings?propertyName=node100expanded&propertyValue=false").text());
		get(PAGE + "?id=210");
		// An action with any name stores the setting and answers true; this one lands in 210, made
		// current by the page shown just above.
		assertEquals("true", get(PAGE + "/other?propertyName=node100expanded&propertyValue=true").text());
		assertEquals("false", queryValue("SELECT PROPERTY_VALUE FROM PN_PERSON_PROPERTY WHERE PERSON_ID = 1 AND SPACE_ID = 1 AND PROPERTY = 'node100expanded'"));
		assertEquals("true", queryValue("SELECT PROPERTY_VALUE FROM PN_PERSON_PROPERTY WHERE PERSON_ID = 1 AND SPACE_ID = 210 AND PROPERTY = 'node100expanded'"));
		assertTrue(get(PAGE + "/other").text().contains("<h2 id=\"project110\">Apollo</h2>"));
	}

	@Test
	public void tasksOfAProjectTheUserIsNotInAreRefused() throws Exception {
		signIn("bob", null);
		// The second person is not a member of project 110, so its tasks are refused.
		assertEquals(403, get(PAGE + "/loadMoreDetails?projectId=110").status);
	}

	@Test
	public void aProjectTheUserIsNotInIsNeitherShownNorMadeCurrent() throws Exception {
		signIn("alice", null);
		Response response = get(PAGE + "?id=111");
		// Sub-project 111 is refused, and the setting stored afterwards still goes to space 1,
		// which shows 111 never became current.
		assertEquals(403, response.status);
		assertFalse(response.text().contains("Apollo Sub</h2>"));
		get(PAGE + "/storeviewsettings?propertyName=node100expanded&propertyValue=false");
		assertEquals("false", queryValue("SELECT PROPERTY_VALUE FROM PN_PERSON_PROPERTY WHERE PERSON_ID = 1 AND SPACE_ID = 1 AND PROPERTY = 'node100expanded'"));
	}

	@Test
	public void namesInTheTreeAreEscaped() throws Exception {
		// Business 100 and project 110 get a name with &, < and >, and both the heading and the
		// link text must come out escaped.
		sql("UPDATE PN_OBJECT_NAME SET NAME = 'R&D <Team>' WHERE OBJECT_ID IN (100, 110)");
		signIn("alice", null);
		String page = get(PAGE).text();
		assertTrue(page, page.contains("<h3>R&amp;D &lt;Team&gt;</h3>") && page.contains("id=110'>R&amp;D &lt;Team&gt;</a>"));
	}
}
