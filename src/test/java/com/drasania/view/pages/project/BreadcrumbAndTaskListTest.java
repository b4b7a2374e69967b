/*
 * Checks the mobile project task list and the breadcrumb actions getbusiness, getproject,
 * getmodule and geturl. Each test loads the same fixture through store(), signs in with or without
 * a current space, and compares lists taken from the HTML by matches(). matches() joins each
 * match's groups with spaces and writes an unmatched group as "". marked() relies on that: a name
 * without the current mark ends in a space. url() builds the geturl request and leaves out the
 * space parameter when it is null.
 */
package com.drasania.view.pages.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drasania.test.TestBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The mobile project task list and the breadcrumb.
 */
public class BreadcrumbAndTaskListTest extends TestBase {

	/**
	 * Alice (1) is a member of businesses 100 and 110 and of projects 201 and 202 of 100; Bob (2)
	 * of 100 only. Project 201 has tasks 701 (assigned to Alice) and 702; Bob posted about each.
	 */
	private void store() throws Exception {
		addPerson(1, "alice", "Alice Smith");
		addPerson(2, "bob", "Bob Jones");
		// The dot in "Acme Corp." is why marked() accepts dots, and the geturl test expects the
		// wiki name Acme_Corp_.
		sql("INSERT INTO PN_BUSINESS (BUSINESS_ID, BUSINESS_NAME) VALUES (100, 'Acme Corp.'), (110, 'Zenith')");
		sql("INSERT INTO PN_PROJECT_SPACE (PROJECT_ID, PROJECT_NAME) VALUES (201, 'Alpha'), (202, 'Beta')");
		sql("INSERT INTO PN_SPACE_HAS_SPACE (PARENT_SPACE_ID, CHILD_SPACE_ID) VALUES (100, 201), (100, 202)");
		// Bob belongs only to business 100, so no project of it lists for him.
		sql("INSERT INTO PN_SPACE_HAS_PERSON (SPACE_ID, PERSON_ID) VALUES (100, 1), (110, 1), (201, 1), (202, 1), (100, 2)");
		sql("INSERT INTO PN_SPACE_HAS_PLAN (SPACE_ID, PLAN_ID) VALUES (201, 801)");
		sql("INSERT INTO PN_PLAN_HAS_TASK (PLAN_ID, TASK_ID) VALUES (801, 701), (801, 702)");
		// Work 8 in units 4 and duration 2 in units 8 are expected as 8.00 hrs and 2.00 days. Work
		// 1.5 in units 16 and duration 1 in units 32 are expected as 1.50 weeks and 1.00 months.
		sql("INSERT INTO PN_TASK (TASK_ID, TASK_NAME, SEQ, WORK, WORK_UNITS, DURATION, DURATION_UNITS) VALUES"
				+ " (701, 'Spec', 1, 8, 4, 2, 8), (702, 'Build', 2, 1.5, 16, 1, 32)");
		// Only 701 is assigned to Alice, which decides whose posts her list shows.
		sql("INSERT INTO PN_ASSIGNMENT (SPACE_ID, PERSON_ID, OBJECT_ID) VALUES (201, 1, 701)");
		sql("INSERT INTO PN_MESSAGES (MESSAGE_ID, SPACE_ID, TARGET_OBJECT_ID, OBJECT_TYPE, MESSAGE, POSTED_BY) VALUES"
				+ " (600, 201, 701, 'task', 'Check the spec', 2), (601, 201, 702, 'task', 'Not on her task', 2)");
	}

	@Test
	public void taskListShowsWorkDurationAndTheTaskMessages() throws Exception {
		store();
		signIn("alice", null);
		String page = get("/m/project/MProjectTaskList?projectId=201").text();
		// Each value is shown with two decimals in its own units.
		assertEquals(list("Spec 8.00 hrs 2.00 days", "Build 1.50 weeks 1.00 months"),
				matches(page, ">(\\w+)</a>\\s*work <span class=\"work\">([^<]*)</span>, duration <span class=\"duration\">([^<]*)<"));
		// Only posts about tasks assigned to her.
		assertEquals(list("Bob Jones Check the spec"), matches(page, "<b>([\\w ]+)</b>: ([\\w ]+)"));
		// Bob is no member of the project: its tasks are refused him.
		signIn("bob", null);
		Response refused = get("/m/project/MProjectTaskList?projectId=201");
		// Bob's membership of business 100 does not let him see project 201's tasks.
		assertEquals(403, refused.status);
		assertFalse(refused.text().contains("Spec"));
	}

	/**
	 * In a business, that business is current; in a project, its parent business; in the
	 * person's own space, none.
	 */
	@Test
	public void businessesOfThePersonWithTheCurrentOneMarked() throws Exception {
		store();
		signIn("alice", "110");
		// In business 110 that business is marked, and Acme Corp. is listed unmarked.
		assertEquals(list("Acme Corp. ", "Zenith (current)"), marked(get("/project/Breadcrumb/getbusiness?businessID=110").text()));
		signIn("alice", "201");
		// The action name getBusiness is accepted like getbusiness. In project 201, its parent
		// business 100 is marked.
		assertEquals(list("Acme Corp. (current)", "Zenith "), marked(get("/project/Breadcrumb/getBusiness?businessID=100").text()));
		signIn("alice", null);
		assertEquals(list("Acme Corp. ", "Zenith "), marked(get("/project/Breadcrumb/getbusiness?businessID=100").text()));
		signIn("bob", null);
		// Bob gets only the business he belongs to.
		assertEquals(list("Acme Corp. "), marked(get("/project/Breadcrumb/getbusiness?businessID=100").text()));
	}

	/**
	 * The person's projects of the business, the current project marked; "false" when there
	 * are none.
	 */
	@Test
	public void projectsOfTheBusinessWithTheCurrentOneMarkedOrFalse() throws Exception {
		store();
		signIn("alice", "202");
		// In project 202, that project is marked among the business's projects.
		assertEquals(list("Alpha ", "Beta (current)"), marked(get("/project/Breadcrumb/getproject?businessID=100").text()));
		signIn("alice", "100");
		assertEquals(list("Alpha ", "Beta "), marked(get("/project/Breadcrumb/getproject?businessID=100").text()));
		// Business 110 has no projects, which gives the literal text false.
		assertEquals("false", get("/project/Breadcrumb/getproject?businessID=110").text());
		signIn("bob", "100");
		// Bob belongs to no project of 100, so the answer is false too.
		assertEquals("false", get("/project/Breadcrumb/getproject?businessID=100").text());
	}

	@Test
	public void moduleLinksOfTheCurrentOrGivenSpace() throws Exception {
		store();
		signIn("alice", "201");
		// The module names are filled when the page first renders.
		get("/project/Breadcrumb/getbusiness?businessID=100");
		// Links are for current project 201: twelve modules, each entry the href and name joined
		// by a space. The &amp; shows that the href is HTML-escaped.
		List<String> links = matches(get("/project/Breadcrumb/getmodule").text(), "<a href=\"([^\"]*)\">([\\w ]+)</a>");
		assertEquals(12, links.size());
		assertEquals("/project/Dashboard?module=150&amp;id=201 Dashboard", links.get(0));
		assertEquals("/workplan/TaskView?id=201 Work Plan", links.get(1));
		assertEquals("/wiki/Alpha?id=201 Wiki", links.get(5));
		// The given space and id replace the current one, and a business has eleven modules.
		links = matches(get("/project/Breadcrumb/getmodule?space=business&businessID=100").text(), "<a href=\"([^\"]*)\">([\\w ]+)</a>");
		assertEquals(11, links.size());
		assertEquals("/business/Main.jsp?id=100&amp;page=/portfolio/BusinessPortfolio.jsp?module=170 Projects", links.get(1));
		assertEquals("/blog/view/100/1/business/170?module=170 Blog", links.get(4));
	}

	/**
	 * Each module name gives its own URL in a business or a project, matched ignoring case; the
	 * wiki page is named from the space's name; anything else gives the dashboard.
	 */
	@Test
	public void urlFormedPerModule() throws Exception {
		store();
		signIn("alice", null);
		// The wiki page name comes from the space's name, with the space and the dot each turned
		// into _.
		assertEquals("/wiki/Acme_Corp_?id=100", url(100, "business", "wiki"));
		assertEquals("/discussion/DiscussionList?module=20&id=100", url(100, "business", "Discussions"));
		assertEquals("/business/Main.jsp?id=100&page=/business/Setup.jsp?module=170", url(100, "business", "Setup"));
		// Process has no business URL, so it gives the business dashboard.
		assertEquals("/business/Dashboard?id=100", url(100, "business", "Process"));
		assertEquals("/wiki/Beta?id=202", url(202, "project", "Wiki"));
		assertEquals("/blog/view/202/1/project/150?module=150&id=202", url(202, "project", "Blog"));
		assertEquals("/process/Main.jsp?module=40&id=202", url(202, "project", "process"));
		// With no space parameter, the id still gets project-style URLs with module=150.
		assertEquals("/activity/view/?module=150&id=202", url(202, null, "Activity"));
		assertEquals("/project/Dashboard?module=150&id=202", url(202, "project", "Nothing"));
	}

	private String url(int id, String space, String module) throws Exception {
		// The module name and id go into the query unescaped; the names used here need no
		// escaping.
		return get("/project/Breadcrumb/geturl?currentId=" + id + (space == null ? "" : "&space=" + space) + "&moduleName=" + module).text();
	}

	/**
	 * Names listed by the breadcrumb, each followed by its current mark or nothing.
	 */
	private static List<String> marked(String page) {
		// The optional group is "" when the name isn't current, so entries read "Zenith " or
		// "Zenith (current)".
		return matches(page, ">([\\w .]+)</a>\\s*(?:<span class=\"current\">(\\(current\\))</span>)?");
	}

	/**
	 * Each match of the pattern, its groups joined by spaces (an unmatched group as "").
	 */
	private static List<String> matches(String text, String regex) {
		List<String> found = new ArrayList<String>();
		Matcher m = Pattern.compile(regex).matcher(text);
		while (m.find()) {
			StringBuilder groups = new StringBuilder(m.group(1));
			for (int i = 2; i <= m.groupCount(); i++) {
				// Writing an unmatched group as "" keeps optional groups from appearing as null.
				groups.append(' ').append(m.group(i) == null ? "" : m.group(i));
			}
			found.add(groups.toString());
		}
		return found;
	}

	private static List<String> list(String... values) {
		return Arrays.asList(values);
	}
}
