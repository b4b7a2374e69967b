/*
 * Checks the mobile business and project details pages: what a member sees, how unread counts are
 * worked out, and that non-members get a 403 page. Each test loads one fixture through store(),
 * signs in, fetches a page and extracts values from its HTML with regular expressions. matches()
 * turns each match into its groups joined by spaces, and list() builds the expected list. One test
 * sends System.err and ERROR-level output of the log4j root logger into a buffer, to show that a
 * denied request prints and logs nothing.
 */
package com.drasania.view.pages.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drasania.test.TestBase;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

/**
 * The mobile business and project details pages.
 */
public class MobileDetailsTest extends TestBase {

	/**
	 * Alice (1) and Bob (2) are members of business 100 and project 201; Alice also of 202, which
	 * Bob is not; 203 is owned by the business with no members. Bob hosts a meeting Alice attends.
	 * In 201 Bob posted 600 and 601 about task 700, 602 about the project, and two comments on
	 * 600; Alice has read 600 and one of its comments.
	 */
	private void store() throws Exception {
		addPerson(1, "alice", "Alice Smith");
		addPerson(2, "bob", "Bob Jones");
		sql("INSERT INTO PN_BUSINESS (BUSINESS_ID, BUSINESS_NAME) VALUES (100, 'Acme')");
		sql("INSERT INTO PN_PROJECT_SPACE (PROJECT_ID, PROJECT_NAME) VALUES (201, 'Alpha'), (202, 'Beta'), (203, 'Gamma')");
		sql("INSERT INTO PN_SPACE_HAS_PLAN (SPACE_ID, PLAN_ID) VALUES (201, 801), (202, 802)");
		sql("INSERT INTO PN_PLAN_HAS_TASK (PLAN_ID, TASK_ID) VALUES (801, 701), (802, 702)");
		// Percent complete 12.5 and 40 are expected on the business page as 12.5% and 40%, with no
		// trailing zeros.
		sql("INSERT INTO PN_TASK (TASK_ID, TASK_NAME, WORK, WORK_PERCENT_COMPLETE) VALUES (701, 'Spec', 0, 12.5), (702, 'Code', 0, 40)");
		// All three projects hang under business 100. 203 has no members, so it is listed for
		// nobody.
		sql("INSERT INTO PN_SPACE_HAS_SPACE (PARENT_SPACE_ID, CHILD_SPACE_ID) VALUES (100, 201), (100, 202), (100, 203)");
		sql("INSERT INTO PN_SPACE_HAS_PERSON (SPACE_ID, PERSON_ID) VALUES (100, 1), (100, 2), (201, 1), (201, 2), (202, 1)");
		// Meeting 301 has no attendee row for Alice, so it must stay off her pages.
		sql("INSERT INTO PN_MEETING (MEETING_ID, MEETING_NAME, PURPOSE, FACILITY_DESCRIPTION, HOST_ID, START_TIME, END_TIME) VALUES"
				+ " (300, 'Planning', 'Plan the release', 'Room 1', 2, '2026-03-02 09:30', '2026-03-02 10:30'),"
				+ " (301, 'Secret', 'Not for Alice', 'Room 2', 2, '2026-03-03 09:00', '2026-03-03 10:00')");
		sql("INSERT INTO PN_MEETING_ATTENDEE (MEETING_ID, PERSON_ID) VALUES (300, 1)");
		// News 400 belongs to the business and 401 to project 201; each page shows only the news
		// of the space it makes current.
		sql("INSERT INTO PN_NEWS (NEWS_ID, SPACE_ID, TOPIC, MESSAGE, POSTED_BY_ID) VALUES (400, 100, 'Q1 results', 'Good', 2), (401, 201, 'Kickoff', 'Started', 2)");
		sql("INSERT INTO PN_PROCESS (PROCESS_ID, PROCESS_NAME) VALUES (500, 'Delivery')");
		sql("INSERT INTO PN_SPACE_HAS_PROCESS (SPACE_ID, PROCESS_ID) VALUES (201, 500)");
		// Phases are inserted out of SEQUENCE order, so the page must sort them: Design before
		// Build.
		sql("INSERT INTO PN_PHASE (PHASE_ID, PROCESS_ID, PHASE_NAME, SEQUENCE, START_DATE, END_DATE, PERCENT_COMPLETE) VALUES"
				+ " (502, 500, 'Build', 2, '2026-02-01', '2026-03-31', 10), (501, 500, 'Design', 1, '2026-01-01', '2026-01-31', 100)");
		// 603 and 604 are comments on 600, so the project's posts are 600-602: two on task 700 and
		// one on the project itself.
		sql("INSERT INTO PN_MESSAGES (MESSAGE_ID, SPACE_ID, TARGET_OBJECT_ID, OBJECT_TYPE, PARENT_MESSAGE_ID, MESSAGE, POSTED_BY, POSTED_ON) VALUES"
				+ " (600, 201, 700, 'task', NULL, 'First on task', 2, '2026-01-01'), (601, 201, 700, 'task', NULL, 'Second on task', 2, '2026-01-02'),"
				+ " (602, 201, 201, 'project', NULL, 'On project', 2, '2026-01-03'),"
				+ " (603, 201, 700, 'blog', 600, 'Comment one', 2, '2026-01-04'), (604, 201, 700, 'blog', 600, 'Comment two', 2, '2026-01-05')");
		// Alice has read post 600 and comment 603, which leaves posts 601 and 602 and comment 604
		// unread.
		sql("INSERT INTO PN_MESSAGE_READER (MESSAGE_ID, PERSON_ID) VALUES (600, 1), (603, 1)");
	}

	@Test
	public void businessDetailsShowMeetingsNewsAndOwnedProjects() throws Exception {
		store();
		// No current space is set at sign-in; the page must make business 100 current itself.
		signIn("alice", null);
		Response response = get("/mobile/business/MBusinessDetails?businessId=100");
		assertEquals(200, response.status);
		String page = response.text();
		assertTrue(page, page.contains("<h1>Acme</h1>"));
		// Start and end times appear in 12-hour form: 09:30 as 9:30 AM.
		assertTrue(page, page.matches("(?s).*Planning</b> 03/02/26 9:30 AM - 10:30 AM,\\s*Room 1, host Bob Jones: Plan the release.*"));
		assertFalse(page, page.contains("Secret"));
		// The business's news, read from the current space: the business has been made current.
		assertTrue(page, page.contains("Q1 results"));
		assertFalse(page, page.contains("Kickoff"));
		// Owned projects Alice is a member of, with percent complete as a percentage.
		assertEquals(list("Alpha 12.5%", "Beta 40%"), matches(page, "projectId=\\d+\">(\\w+)</a>\\s*(\\S+)"));
	}

	@Test
	public void projectDetailsShowAMemberTheProject() throws Exception {
		store();
		signIn("alice", null);
		String page = get("/mobile/project/MProjectDetails?projectId=201").text();
		assertTrue(page, page.contains("<h1>Alpha</h1>"));
		assertTrue(page, page.contains("Complete: 12.5%"));
		// Phases are listed in SEQUENCE order, with MM/dd/yy dates and whole percentages.
		assertEquals(list("Design 01/01/26 - 01/31/26, 100%", "Build 02/01/26 - 03/31/26, 10%"), matches(page, "<b>(\\w+)</b> ([\\d/]+ - [\\d/]+, \\d+%)"));
		assertTrue(page, page.contains("host Bob Jones: Plan the release"));
		// The project's news, read from the current space: the project has been made current.
		assertTrue(page, page.contains("Kickoff"));
		assertFalse(page, page.contains("Q1 results"));
		// The project's posts appear newest first; comments 603 and 604 are not among them.
		assertEquals(list("On project", "Second on task", "First on task"), matches(page, "<b>Bob Jones</b>: ([\\w ]+)"));
	}

	/**
	 * Unread posts of the project, unread posts about each post's object and unread comments on
	 * each post: counted from the posts, less those the person has read.
	 */
	@Test
	public void unreadCountsLeaveOutWhatThePersonRead() throws Exception {
		store();
		signIn("alice", null);
		String page = get("/mobile/project/MProjectDetails?projectId=201").text();
		// Posts 601 and 602 are unread by Alice, 2 of 3.
		assertTrue(page, page.contains("Messages (2 unread)"));
		// Posts 602, 601, 600: read?, unread posts on its object, unread comments on it.
		assertEquals(list("false 1 0", "false 1 0", "true 1 1"), readCounts(page));

		// Alice now reads 601 and comment 604, and Bob reads 602. Bob's read must not change her
		// counts, so only 602 stays unread for her.
		sql("INSERT INTO PN_MESSAGE_READER (MESSAGE_ID, PERSON_ID) VALUES (601, 1), (604, 1), (602, 2)");
		page = get("/mobile/project/MProjectDetails?projectId=201").text();
		assertTrue(page, page.contains("Messages (1 unread)"));
		// 602 is still unread. Task 700 has no unread post left for her, and both comments on 600
		// are now read.
		assertEquals(list("false 1 0", "true 0 0", "true 0 0"), readCounts(page));

		// Bob has read only 602. Posts 600 and 601 are unread on task 700 (2 each), and 600 has 2
		// unread comments.
		signIn("bob", null);
		page = get("/mobile/project/MProjectDetails?projectId=201").text();
		assertTrue(page, page.contains("Messages (2 unread)"));
		assertEquals(list("true 0 0", "false 2 0", "false 2 2"), readCounts(page));
	}

	@Test
	public void nonMemberIsSentToAccessDenied() throws Exception {
		store();
		signIn("bob", null);
		// Bob is a member of business 100 but not of project 202.
		Response response = get("/mobile/project/MProjectDetails?projectId=202");
		assertEquals(403, response.status);
		String page = response.text();
		assertTrue(page, page.contains("<p class=\"message\">You are not a member of this project.</p>"));
		assertFalse(page, page.contains("Beta"));
		// The business page leaves out the project Bob is no member of.
		page = get("/mobile/business/MBusinessDetails?businessId=100").text();
		// Beta is left out because Bob isn't a member of it, and Gamma because it has no members
		// at all.
		assertEquals(list("Alpha 12.5%"), matches(page, "projectId=\\d+\">(\\w+)</a>\\s*(\\S+)"));
	}

	@Test
	public void businessDetailsRefuseANonMember() throws Exception {
		store();
		// Bob has no membership row for business 101.
		sql("INSERT INTO PN_BUSINESS (BUSINESS_ID, BUSINESS_NAME) VALUES (101, 'Other')");
		signIn("bob", null);
		Response response = get("/mobile/business/MBusinessDetails?businessId=101");
		assertEquals(403, response.status);
		assertFalse(response.text().contains("Other"));
	}

	/**
	 * A person refused the project details gets the access-denied page alone: the page loads and
	 * renders nothing after it, so no error is printed or logged.
	 */
	@Test
	public void deniedProjectDetailsAnswerTheAccessDeniedPageAlone() throws Exception {
		store();
		signIn("bob", null);
		// stderr and ERROR-level log4j output both go into the same buffer.
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream stderr = System.err;
		WriterAppender errors = new WriterAppender(new SimpleLayout(), err);
		errors.setThreshold(Level.ERROR);
		Logger.getRootLogger().addAppender(errors);
		// Autoflush makes each print reach the buffer before it is read.
		System.setErr(new PrintStream(err, true));
		try {
			assertEquals(403, get("/mobile/project/MProjectDetails?projectId=202").status);
			// A forward would end the answer before the handler returns: give the handler time to go on.
			Thread.sleep(500);
		} finally {
			// Restoring stderr and removing the appender in finally keeps later tests' output
			// normal even when the assertion fails.
			System.setErr(stderr);
			Logger.getRootLogger().removeAppender(errors);
		}
		// Any error printed or logged during the request, or in the wait after it, makes the
		// buffer non-empty and fails the test.
		assertEquals("", err.toString());
	}

	private static List<String> readCounts(String page) {
		// For each post, gives its read flag, its object's unread posts and its unread comments,
		// for example "true 1 1".
		return matches(page, "read: (\\w+)</span>,\\s*<span class=\"unread\">(\\d+)</span>[^<]*<span class=\"unreadComments\">(\\d+)</span>");
	}

	/**
	 * Each match of the pattern, its groups joined by spaces.
	 */
	private static List<String> matches(String text, String regex) {
		List<String> found = new ArrayList<String>();
		Matcher m = Pattern.compile(regex).matcher(text);
		while (m.find()) {
			// Every pattern used with this helper has only mandatory groups; an unmatched later
			// group would be appended as the text null.
			StringBuilder groups = new StringBuilder(m.group(1));
			for (int i = 2; i <= m.groupCount(); i++) {
				groups.append(' ').append(m.group(i));
			}
			found.add(groups.toString());
		}
		return found;
	}

	private static List<String> list(String... values) {
		return java.util.Arrays.asList(values);
	}
}
