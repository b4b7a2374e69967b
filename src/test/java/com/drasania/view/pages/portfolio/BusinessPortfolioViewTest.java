/*
 * Checks the business portfolio view: the tree of businesses and projects a person can see, label
 * management through the managelabel action, filtering by label, and the expand state stored per
 * person by storeviewsettings. storePortfolio builds the shared fixture. It calls space() to fill
 * the object, name and business or project tables, and link() to fill the space relationships.
 * nodes() reduces each tree item to id, kind, level and flags, so a whole tree compares as one
 * string. storePortfolio, space and link are static and not private, so other classes can call
 * them.
 */
package com.drasania.view.pages.portfolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drasania.test.TestBase;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;

public class BusinessPortfolioViewTest extends TestBase {

	/**
	 * Two businesses (100 Acme, 200 Beta), projects 110 Apollo and 210 Gamma under them, 111
	 * Apollo Sub a sub-project of 110 (also owned by 100); alice belongs to both businesses and
	 * to 110 and 210; 100 owns a user-defined group shared with 110.
	 */
	public static void storePortfolio() throws Exception {
		addPerson(1, "alice", "Alice Smith");
		addPerson(2, "bob", "Bob Jones");
		space(100, "business", "Acme");
		space(200, "business", "Beta");
		space(110, "project", "Apollo");
		space(111, "project", "Apollo Sub");
		space(210, "project", "Gamma");
		// Project 111 is both owned by 100 and a sub-project of 110. It is expected once only, at
		// level 2 under 110.
		link(100, "business", 110, "owns");
		link(100, "business", 111, "owns");
		link(110, "project", 111, "superspace");
		link(200, "business", 210, "owns");
		// Alice joins both businesses and projects 110 and 210 but not 111, which still shows
		// under 110.
		for (int spaceId : new int[] { 100, 200, 110, 210 }) {
			sql("INSERT INTO PN_SPACE_HAS_PERSON (SPACE_ID, PERSON_ID) VALUES (?, 1)", spaceId);
		}
		sql("INSERT INTO PN_SPACE_HAS_PERSON (SPACE_ID, PERSON_ID) VALUES (100, 2)");
		sql("INSERT INTO PN_GROUP (GROUP_ID, GROUP_NAME, GROUP_TYPE_ID) VALUES (500, 'Acme team', 200), (501, 'Reviewers', 400)");
		sql("INSERT INTO PN_SPACE_HAS_GROUP (SPACE_ID, GROUP_ID, IS_OWNER) VALUES (100, 500, 1), (100, 501, 1), (110, 501, 0)");
	}

	static void space(int id, String type, String name) throws Exception {
		// Every space gets an object row with its type and a name row, as well as its business or
		// project row.
		sql("INSERT INTO PN_OBJECT (OBJECT_ID, OBJECT_TYPE) VALUES (?, ?)", id, type);
		sql("INSERT INTO PN_OBJECT_NAME (OBJECT_ID, NAME) VALUES (?, ?)", id, name);
		if (type.equals("business")) {
			sql("INSERT INTO PN_BUSINESS (BUSINESS_ID, BUSINESS_NAME) VALUES (?, ?)", id, name);
			// The business space row reuses the business's id.
			sql("INSERT INTO PN_BUSINESS_SPACE (BUSINESS_SPACE_ID, BUSINESS_ID) VALUES (?, ?)", id, id);
		} else {
			sql("INSERT INTO PN_PROJECT_SPACE (PROJECT_ID, PROJECT_NAME) VALUES (?, ?)", id, name);
		}
	}

	static void link(int parent, String parentType, int child, String relationship) throws Exception {
		// The child type is always 'project'; only the parent type varies.
		sql("INSERT INTO PN_SPACE_HAS_SPACE (PARENT_SPACE_ID, CHILD_SPACE_ID, PARENT_SPACE_TYPE, CHILD_SPACE_TYPE, RELATIONSHIP_PARENT_TO_CHILD)"
				+ " VALUES (?, ?, ?, 'project', ?)", parent, child, parentType, relationship);
	}

	private static final String PAGE = "/portfolio/BusinessPortfolioView";

	/**
	 * The tree's nodes in page order, each as "id:kind level visibility expansion".
	 */
	private static List<String> nodes(String page) {
		List<String> nodes = new ArrayList<String>();
		Matcher li = Pattern.compile("<li class=\"(\\w+) level(\\d) visible-(\\w+) expanded-(\\w+)\" id=\"node(\\d+)\"").matcher(page);
		while (li.find()) {
			// Flags are added only when false: " hidden" for not visible and " collapsed" for not
			// expanded, for example "111:project 2 hidden".
			nodes.add(li.group(5) + ":" + li.group(1) + " " + li.group(2) + (li.group(3).equals("true") ? "" : " hidden") + (li.group(4).equals("true") ? "" : " collapsed"));
		}
		return nodes;
	}

	private String manageLabel(String operation, int objectId, Object labelId) throws Exception {
		// labelValue is always Urgent. After the first call with labelId 0, the test finds a newly
		// created Urgent label.
		return get(PAGE + "/managelabel?operation=" + operation + "&objectId=" + objectId + "&labelId=" + labelId + "&labelValue=Urgent").text();
	}

	@Test
	public void showsTheTreeAndManagesLabels() throws Exception {
		storePortfolio();
		signIn("alice", null);
		// Items are depth-first: each business, then its projects, with 111 nested under 110.
		assertEquals("[100:business 0, 110:project 1, 111:project 2, 200:business 0, 210:project 1]", nodes(get(PAGE).text()).toString());
		String added = manageLabel("add", 110, 0);
		// The label made by the first add is found by its name and by its creator, Alice (1).
		Object id = queryValue("SELECT LABEL_ID FROM PN_LABEL WHERE LABEL_NAME = 'Urgent' AND DOMAIN_ID = 1 AND CREATED_BY = 1");
		JSONObject json = new JSONObject(added);
		// Label data is "id_name", for example "42_Urgent" for label 42.
		assertEquals(id + "_Urgent", json.getString("labelData"));
		assertEquals("[\"" + id + "_Urgent\"]", new JSONObject(json.getString("spaceLabelData")).getJSONArray("110").toString());
		json = new JSONObject(new JSONObject(manageLabel("add", 210, id)).getString("spaceLabelData"));
		assertEquals(1, json.getJSONArray("210").length());
		// After the add on 210, spaceLabelData holds only key 210, not 110's earlier entry.
		assertEquals(1, json.length());
		json = new JSONObject(new JSONObject(manageLabel("delete", 110, id)).getString("spaceLabelData"));
		assertEquals(0, json.getJSONArray("110").length());
		// A delete sets the row's status to D rather than removing it. Adding again sets the same
		// single row back to A.
		assertEquals("D", queryValue("SELECT RECORD_STATUS FROM PN_OBJECT_HAS_LABEL WHERE OBJECT_ID = 110"));
		manageLabel("add", 110, id);
		assertEquals("A", queryValue("SELECT RECORD_STATUS FROM PN_OBJECT_HAS_LABEL WHERE OBJECT_ID = 110"));
		String page = get(PAGE + "?labelId=" + id).text();
		// With the filter, only the labelled spaces show, each at level 0.
		assertEquals("[110:project 0, 210:project 0]", nodes(page).toString());
		assertTrue(page.contains("\"210\":[\"" + id + "_Urgent\"]"));
		// With one label in use, it is shown enabled and no More section appears.
		assertTrue(page.contains("class=\"label enabled-true\">Urgent<") && !page.contains("class=\"more\""));
		// The action answers true and stores the value for person 1 under space 1.
		assertEquals("true", get(PAGE + "/storeviewsettings?propertyName=node100expanded&propertyValue=false").text());
		assertEquals("false", queryValue("SELECT PROPERTY_VALUE FROM PN_PERSON_PROPERTY WHERE PERSON_ID = 1 AND SPACE_ID = 1 AND PROPERTY = 'node100expanded'"));
		// Bob, a member of Acme only, gets no labels of the spaces alice saw.
		signIn("bob", null);
		// Bob's page must carry no label data for 210.
		assertTrue(!get(PAGE).text().contains("\"210\":"));
	}

	/**
	 * Labels L1..L7 used 7, 6, 5, 4, 3, 3 and 1 times (L6 on 200, 210 and 110); filtered by L6.
	 */
	@Test
	public void filtersByLabelAndSplitsTheMostUsedLabelsAfterFive() throws Exception {
		storePortfolio();
		// Label n goes on objects 1000+n through 1007, so L1 is used 7 times and L7 once. L6 gets
		// no such rows.
		for (int label = 1; label <= 7; label++) {
			sql("INSERT INTO PN_LABEL (LABEL_ID, LABEL_NAME, DOMAIN_ID) VALUES (?, ?, 1)", label, "L" + label);
			for (int use = label; use <= 7 && label != 6; use++) {
				sql("INSERT INTO PN_OBJECT_HAS_LABEL (OBJECT_ID, LABEL_ID) VALUES (?, ?)", 1000 + use, label);
			}
		}
		// Three uses place L6 between L5 (3) and L7 (1) by use count.
		sql("INSERT INTO PN_OBJECT_HAS_LABEL (OBJECT_ID, LABEL_ID) VALUES (200, 6), (210, 6), (110, 6)");
		signIn("alice", null);
		String page = get(PAGE + "?labelId=6").text();
		// With the filter, 210 keeps level 1 under 200, while 110 appears at level 0 without its
		// owner 100.
		assertEquals("[200:business 0, 210:project 1, 110:project 0]", nodes(page).toString());
		Matcher label = Pattern.compile("class=\"(label[ \\w-]*|more)\">([^<]+)<").matcher(page);
		StringBuilder labels = new StringBuilder();
		while (label.find()) {
			// Each label's name is followed by "+" when it sits in the More group and "*" when it
			// is enabled.
			labels.append(label.group(2)).append(label.group(1).contains("moreLabel") ? "+" : "").append(label.group(1).contains("true") ? "*" : "").append(" ");
		}
		// The five most used labels are shown directly and the rest after More; the filtered L6 is
		// enabled.
		assertEquals("All L1 L2 L3 L4 L5 More: L6+* L7+ ", labels.toString());
	}

	@Test
	public void collapsedNodesHideTheirSubtree() throws Exception {
		storePortfolio();
		signIn("alice", null);
		get(PAGE + "/storeviewsettings?propertyName=node110expanded&propertyValue=false");
		// Collapsing 110 hides 111, but 110 itself stays visible.
		assertEquals("[100:business 0, 110:project 1 collapsed, 111:project 2 hidden, 200:business 0, 210:project 1]", nodes(get(PAGE).text()).toString());
		get(PAGE + "/storeviewsettings?propertyName=node100expanded&propertyValue=false");
		// Collapsing 100 hides 110 and 111, and 110 keeps its own collapsed setting.
		assertEquals("[100:business 0 collapsed, 110:project 1 hidden collapsed, 111:project 2 hidden, 200:business 0, 210:project 1]",
				nodes(get(PAGE).text()).toString());
	}
}
