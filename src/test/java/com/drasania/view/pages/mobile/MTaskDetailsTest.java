/*
 * Checks the mobile task details page through both of its routes: /m/task, which names the project
 * with id, and /mobile/task, which uses the space chosen at sign-in. Each test loads the same
 * fixture through store(), signs in, fetches the page and searches its HTML for exact fragments,
 * so a change to markup, spacing or date format breaks them. assertShowsTask701 holds the
 * expectations that both routes share. The other tests change the fixture by SQL before fetching,
 * and the last test requests every icon path that the tokens name.
 */
package com.drasania.view.pages.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drasania.test.TestBase;

import java.util.Properties;

import org.junit.Test;

/**
 * The two mobile task details pages.
 */
public class MTaskDetailsTest extends TestBase {

	/**
	 * Alice (1) and Bob (2) are members of project 201. Task 701 (high priority, this week)
	 * depends on 702 (finish-to-start) and 703 (start-to-start, 2 hours' lag) and is assigned to
	 * both. Bob posted 600-602 about it and a comment on 600, and 604 about 702; Alice has read
	 * 600 and the comment.
	 */
	private void store() throws Exception {
		addPerson(1, "alice", "Alice Smith");
		addPerson(2, "bob", "Bob Jones");
		sql("INSERT INTO PN_PROJECT_SPACE (PROJECT_ID, PROJECT_NAME) VALUES (201, 'Alpha')");
		sql("INSERT INTO PN_SPACE_HAS_PERSON (SPACE_ID, PERSON_ID) VALUES (201, 1), (201, 2)");
		sql("INSERT INTO PN_SPACE_HAS_PLAN (SPACE_ID, PLAN_ID) VALUES (201, 801)");
		sql("INSERT INTO PN_PLAN_HAS_TASK (PLAN_ID, TASK_ID) VALUES (801, 701), (801, 702), (801, 703)");
		// Only 701 has dates, shown as 02/02/26 - 02/11/26. Tasks 702 and 703 have NULL dates and
		// serve as predecessors and, in one test, as a task with nothing attached.
		sql("INSERT INTO PN_TASK (TASK_ID, TASK_NAME, SEQ, PRIORITY, WHEN_TO_WORK, DATE_START, DATE_FINISH, DURATION, WORK_PERCENT_COMPLETE) VALUES"
				+ " (701, 'Build', 3, 30, 2, '2026-02-02', '2026-02-11', 8, 25), (702, 'Design', 1, 20, 7, NULL, NULL, 1, 0),"
				+ " (703, 'Review', 2, 20, 7, NULL, NULL, 1, 0)");
		// Type 0 with lag 0 is expected as Finish-to-Start, 0 days. Type 1 with lag 2 in units 4
		// is expected as Start-to-Start, 2 hrs.
		sql("INSERT INTO PN_TASK_DEPENDENCY (TASK_ID, DEPENDENCY_ID, DEPENDENCY_TYPE_ID, LAG, LAG_UNITS) VALUES (701, 702, 0, 0, 8), (701, 703, 1, 2, 4)");
		sql("INSERT INTO PN_ASSIGNMENT (SPACE_ID, PERSON_ID, OBJECT_ID, PERCENT_ALLOCATED) VALUES (201, 1, 701, 100), (201, 2, 701, 50)");
		// 603 is a comment (parent 600, type 'blog') and 604 targets 702, so only 600-602 count as
		// posts on 701.
		sql("INSERT INTO PN_MESSAGES (MESSAGE_ID, SPACE_ID, TARGET_OBJECT_ID, OBJECT_TYPE, PARENT_MESSAGE_ID, MESSAGE, POSTED_BY, POSTED_ON) VALUES"
				+ " (600, 201, 701, 'task', NULL, 'First', 2, '2026-01-01'), (601, 201, 701, 'task', NULL, 'Second', 2, '2026-01-02'),"
				+ " (602, 201, 701, 'task', NULL, 'Third', 2, '2026-01-03'), (603, 201, 701, 'blog', 600, 'Comment', 2, '2026-01-04'),"
				+ " (604, 201, 702, 'task', NULL, 'Other task', 2, '2026-01-05')");
		// Alice has read 600 of 701's three posts, leaving 2 unread. Her read of comment 603 must
		// not lower that count.
		sql("INSERT INTO PN_MESSAGE_READER (MESSAGE_ID, PERSON_ID) VALUES (600, 1), (603, 1)");
	}

	@Test
	public void mPageShowsTheTaskOfTheGivenProject() throws Exception {
		store();
		// No current space is chosen at sign-in, so the page must take project 201 from the id
		// parameter; the title shows its name.
		signIn("alice", null);
		String page = get("/m/task/MTaskDetails?taskId=701&id=201").text();
		assertTrue(page, page.contains("<title>Project Management | Alpha</title>"));
		assertShowsTask701(page);
	}

	@Test
	public void mobilePageShowsTheTaskOfTheCurrentProject() throws Exception {
		store();
		// 201 becomes the current space; the back link to MProjectDetails shows that the page used
		// it even though no project parameter was given.
		signIn("alice", "201");
		String page = get("/mobile/task/MTaskDetails?taskId=701").text();
		assertTrue(page, page.contains("MProjectDetails?projectId=201\">"));
		assertShowsTask701(page);
	}

	private static void assertShowsTask701(String page) {
		// Duration 8 and WORK_PERCENT_COMPLETE 25 come out as 8 days and 25.00%.
		assertTrue(page, page.contains("<h1>Build</h1><p class=\"dates\">02/02/26 - 02/11/26,\nduration 8 days, 25.00% complete"));
		assertTrue(page, page.contains("title=\"This Week\" src=\"/images/icons/wtw_thisweek.gif\"/> This Week"));
		assertTrue(page, page.contains("<img alt=\"high priority\" src=\"/images/icons/priority_high.gif\"/> High priority"));
		// Predecessors appear in row order, Design then Review, and each lag is shown in its own
		// units.
		assertTrue(page, page.contains("<tr><td>Design</td><td>Finish-to-Start</td><td>0 days</td></tr><tr><td>Review</td><td>Start-to-Start</td><td>2 hrs</td></tr></table>"));
		// Each assignment row repeats the task's when-to-work icon and shows PERCENT_ALLOCATED:
		// Alice 100%, Bob 50%.
		assertTrue(page, page.contains("<tr><td><img src='/images/icons/wtw_thisweek.gif'/> </td><td>Alice Smith</td><td>100%</td></tr>"
				+ "<tr><td><img src='/images/icons/wtw_thisweek.gif'/> </td><td>Bob Jones</td><td>50%</td></tr></tbody>"));
		// The task's posts, newest first, without comments or posts on other tasks; 1 of 3 read.
		assertTrue(page, page.contains("<span class=\"unread\">2</span> unread)"));
		// (?s) lets .* cross newlines. The posts must be newest first by POSTED_ON: 602, 601, 600.
		assertTrue(page, page.matches("(?s).*<li><b>Bob Jones</b>: Third\\s*</li><li><b>Bob Jones</b>: Second\\s*</li><li><b>Bob Jones</b>: First\\s*</li></ul>.*"));
	}

	/**
	 * Unread: the task's posts less those the person has read; comments count for neither.
	 * Only priority 30 is high; codes 0-7 give the when-to-work title and image of the task and
	 * of its assignments.
	 */
	@Test
	public void unreadCountPriorityAndWhenToWork() throws Exception {
		store();
		// Alice has now read 600 and 602, so 1 of 701's 3 posts stays unread for her. Bob's read
		// of 601 counts only for him.
		sql("INSERT INTO PN_MESSAGE_READER (MESSAGE_ID, PERSON_ID) VALUES (602, 1), (601, 2)");
		// Priority 10 must render as low, and when-to-work 0 as Today.
		sql("UPDATE PN_TASK SET PRIORITY = 10, WHEN_TO_WORK = 0 WHERE TASK_ID = 701");
		signIn("alice", "201");
		String page = get("/mobile/task/MTaskDetails?taskId=701").text();
		assertTrue(page, page.contains("<span class=\"unread\">1</span>"));
		assertTrue(page, page.contains("title=\"Today\" src=\"/images/icons/wtw_today.gif\"/> Today"));
		assertTrue(page, page.contains("<td><img src='/images/icons/wtw_today.gif'/> </td><td>Bob Jones</td>"));
		assertTrue(page, page.contains("<p class=\"priority\"><img alt=\"low priority\" src=\"/images/icons/priority_low.gif\"/> Priority Low"));
		assertFalse(page, page.contains("priority_high"));

		// No current space is chosen, so the /m route below takes the project from id=201.
		signIn("bob", null);
		sql("UPDATE PN_TASK SET PRIORITY = 20, WHEN_TO_WORK = 6 WHERE TASK_ID = 701");
		page = get("/m/task/MTaskDetails?taskId=701&id=201").text();
		// Bob has read only 601, so 2 of the 3 posts are unread for him.
		assertTrue(page, page.contains("<span class=\"unread\">2</span>"));
		assertTrue(page, page.contains("title=\"Later\" src=\"/images/icons/wtw_later.gif\"/> Later"));
		// Priority 20 reads Normal but keeps the low icon; when-to-work 6 is Later.
		assertTrue(page, page.contains("priority_low.gif\"/> Priority Normal"));

		// A task with no predecessors, assignments or read posts.
		page = get("/m/task/MTaskDetails?taskId=702&id=201").text();
		// 702 depends on nothing and has no assignments. Its when-to-work 7 gives Not Decided.
		assertTrue(page, page.contains("<h2>Dependencies</h2><p>None</p>"));
		assertTrue(page, page.contains("<tbody></tbody>"));
		assertTrue(page, page.contains("title=\"Not Decided\" src=\"/images/icons/wtw_notdecided.gif\"/> Not Decided"));
		// 604 is 702's only post and nobody has read it, so the count is 1.
		assertTrue(page, page.contains("<span class=\"unread\">1</span>") && page.contains("Other task"));
	}

	/**
	 * An unknown or empty task id: the page without the task's details.
	 */
	@Test
	public void pagesRenderWithoutAnUnknownTask() throws Exception {
		store();
		signIn("alice", "201");
		// taskId comes last in both paths, so appending "" or "999" still forms the query.
		for (String path : new String[] { "/m/task/MTaskDetails?id=201&taskId=", "/mobile/task/MTaskDetails?taskId=" }) {
			for (String taskId : new String[] { "", "999" }) {
				Response response = get(path + taskId);
				// Both an empty id and an unknown id must answer 200, with unread 0 and no
				// Dependencies section.
				assertEquals(path + taskId, 200, response.status);
				assertTrue(response.text(), response.text().contains("<span class=\"unread\">0</span>") && !response.text().contains("Dependencies"));
			}
		}
	}

	/**
	 * A predecessor's name and an assigned person's name are shown as text in both pages.
	 */
	@Test
	public void namesInTheTablesAreShownAsText() throws Exception {
		store();
		// Markup characters in a task name and a display name must come out as entities, not as
		// tags.
		sql("UPDATE PN_TASK SET TASK_NAME = 'R&D <Design>' WHERE TASK_ID = 702");
		sql("UPDATE PN_PERSON SET DISPLAY_NAME = 'Bob <B> & Co' WHERE PERSON_ID = 2");
		signIn("alice", "201");
		for (String path : new String[] { "/m/task/MTaskDetails?taskId=701&id=201", "/mobile/task/MTaskDetails?taskId=701" }) {
			String page = get(path).text();
			assertTrue(page, page.contains("<tr><td>R&amp;D &lt;Design&gt;</td><td>Finish-to-Start</td>"));
			assertTrue(page, page.contains("<td>Bob &lt;B&gt; &amp; Co</td><td>50%</td>"));
		}
	}

	/**
	 * Every icon the tokens name is served.
	 */
	@Test
	public void iconsAreServed() throws Exception {
		Properties tokens = new Properties();
		// If the resource were absent, getResourceAsStream would return null and load would throw,
		// failing the test.
		tokens.load(getClass().getResourceAsStream("/com/drasania/base/property/tokens.properties"));
		for (Object path : tokens.values()) {
			// Only values under /images/icons/ are requested; other token values are skipped.
			if (path.toString().startsWith("/images/icons/")) {
				// Each icon path must be answered with content type image/gif.
				assertEquals(path.toString(), "image/gif", get(path.toString()).contentType);
			}
		}
	}
}
