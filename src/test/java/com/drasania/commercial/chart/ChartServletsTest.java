/*
 * Loads one business with three projects, their plans, tasks, assignments and logged work through
 * plain SQL, then asks the chart servlets for their JSON and compares it as compact strings. The
 * storeBusiness fixture runs before every test. Each test signs a person in to a space before its
 * requests, and the refusal tests depend on who belongs to which space. series and labels reduce a
 * chart response to its numbers or its label list, so one assertEquals covers a whole chart. names
 * does the same for task lists read straight from the project space service.
 */
package com.drasania.commercial.chart;

import static org.junit.Assert.assertEquals;

import com.drasania.hibernate.model.PnTask;
import com.drasania.hibernate.service.IPnProjectSpaceService;
import com.drasania.hibernate.service.ServiceFactory;
import com.drasania.test.TestBase;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Business 100 with projects Alpha (22720: tasks at 0, 20, 60, 90, 100 percent), Beta (300:
 * two tasks without work, at 50 and 30 percent) and Empty (400: no tasks); alice is signed in,
 * bob was active 2 hours ago, carol 2 days ago.
 */
public class ChartServletsTest extends TestBase {

	@Before
	public void storeBusiness() throws Exception {
		addPerson(1, "alice", "Alice Smith");
		addPerson(2, "bob", "Bob Jones");
		addPerson(3, "carol", "Carol White");
		// Only bob and carol get a past LAST_LOGIN, two hours and two days back, so the three
		// people differ in how recently they were active.
		sql("UPDATE PN_PERSON SET LAST_LOGIN = DATE_SUB(NOW(), INTERVAL 2 HOUR) WHERE PERSON_ID = 2");
		sql("UPDATE PN_PERSON SET LAST_LOGIN = DATE_SUB(NOW(), INTERVAL 2 DAY) WHERE PERSON_ID = 3");
		sql("INSERT INTO PN_BUSINESS (BUSINESS_ID, BUSINESS_NAME) VALUES (100, 'Acme')");
		sql("INSERT INTO PN_PROJECT_SPACE (PROJECT_ID, PROJECT_NAME) VALUES (22720, 'Alpha'), (300, 'Beta'), (400, 'Empty')");
		// All three projects hang under business 100, so account-level charts and lists for 100
		// see all of them.
		sql("INSERT INTO PN_SPACE_HAS_SPACE (PARENT_SPACE_ID, CHILD_SPACE_ID) VALUES (100, 22720), (100, 300), (100, 400)");
		// Everyone belongs to the business and to Alpha, but only alice belongs to Beta and nobody
		// to Empty; the 403 tests and the empty-project test rely on exactly this membership.
		sql("INSERT INTO PN_SPACE_HAS_PERSON (SPACE_ID, PERSON_ID) VALUES (100, 1), (100, 2), (100, 3), (22720, 1), (22720, 2), (22720, 3), (300, 1)");
		// Each project gets its own plan, and plan 3 never receives a task, which gives Empty its
		// task-less charts.
		sql("INSERT INTO PN_SPACE_HAS_PLAN (SPACE_ID, PLAN_ID) VALUES (22720, 1), (300, 2), (400, 3)");
		sql("INSERT INTO PN_PLAN_HAS_TASK (PLAN_ID, TASK_ID) VALUES (1, 201), (1, 202), (1, 203), (1, 204), (1, 205), (1, 206), (2, 301), (2, 302)");
		// DATE_FINISH is set relative to NOW() by a day offset, so which tasks lie before or after
		// the finish date stays the same on whatever day the tests run.
		String task = "INSERT INTO PN_TASK (TASK_ID, TASK_NAME, SEQ, WORK, WORK_UNITS, WORK_PERCENT_COMPLETE, DATE_FINISH, PHASE_ID, RECORD_STATUS) VALUES (?, ?, ?, ?, ?, ?, DATE_ADD(NOW(), INTERVAL ? DAY), ?, ?)";
		sql(task, 201, "Design", 1, 10, 4, 0, -3, 9, "A");
		sql(task, 202, "Build", 2, 10, 4, 20, 3, 9, "A");
		sql(task, 203, "Test", 3, 20, 4, 60, -1, null, "A");
		sql(task, 204, "Ship", 4, 10, 4, 90, 5, null, "A");
		sql(task, 205, "Plan", 5, 1.25, 16, 100, -9, 8, "A");
		// Task 206 has RECORD_STATUS "D"; it is missing from every task list and total below,
		// leaving Alpha with five tasks.
		sql(task, 206, "Dropped", 6, 99, 4, 0, -9, null, "D");
		// Both Beta tasks have zero work, so their percent complete is the plain average (50 + 30)
		// / 2 = 40.
		sql(task, 301, "Draft", 1, 0, 4, 50, 9, null, "A");
		sql(task, 302, "Review", 2, 0, 4, 30, 9, null, "A");
		sql("UPDATE PN_TASK SET ACTUAL_START = '2024-03-01 08:00:00' WHERE TASK_ID = 201");
		sql("INSERT INTO PN_PROCESS (PROCESS_ID) VALUES (7)");
		// Phase 8 "First" (sequence 1) holds Plan and phase 9 "Second" (sequence 2) holds Design
		// and Build, which gives the iteration grouping its order.
		sql("INSERT INTO PN_PHASE (PHASE_ID, PROCESS_ID, PHASE_NAME, SEQUENCE) VALUES (8, 7, 'First', 1), (9, 7, 'Second', 2)");
		// MODIFIED_DATE lies a given number of hours before now, so the assignments have different
		// ages relative to the time of the request.
		String assignment = "INSERT INTO PN_ASSIGNMENT (SPACE_ID, PERSON_ID, OBJECT_ID, WORK, START_DATE, MODIFIED_DATE, RECORD_STATUS) VALUES (?, ?, ?, ?, ?, DATE_SUB(NOW(), INTERVAL ? HOUR), ?)";
		sql(assignment, 22720, 1, 201, 10, "2024-03-01 09:00:00", 2, "A");
		sql(assignment, 22720, 2, 202, 10, "2024-03-01 10:00:00", 30, "A");
		sql(assignment, 22720, 1, 205, 50, "2024-03-02 09:00:00", 100, "A");
		// carol's only assignment has status "D", so carol has no live assignment and Test has no
		// assignee.
		sql(assignment, 22720, 3, 203, 40, "2024-03-02 09:00:00", 200, "D");
		sql(assignment, 300, 1, 301, 8, "2024-03-02 09:00:00", 1, "A");
		String work = "INSERT INTO PN_ASSIGNMENT_WORK (ASSIGNMENT_WORK_ID, PERSON_ID, OBJECT_ID, WORK_START, WORK, IS_DELETED) VALUES (?, ?, ?, ?, ?, ?)";
		sql(work, 1, 1, 201, "2024-03-01 09:00:00", 3, "0");
		sql(work, 2, 1, 205, "2024-03-01 14:00:00", 5, "0");
		sql(work, 3, 2, 202, "2024-03-02 10:00:00", 2, "0");
		sql(work, 4, 1, 205, "2024-03-05 10:00:00", 10, "0");
		// Row 5 is marked deleted, so its 7 hours never count: alice's Alpha total is 3 + 5 + 10 =
		// 18.
		sql(work, 5, 1, 205, "2024-03-05 11:00:00", 7, "1");
		// This row logs work in Beta; only charts that span both projects include its 4 hours.
		sql(work, 6, 1, 301, "2024-03-02 10:00:00", 4, "0");
	}

	/**
	 * The values of a chart's series: bar data sets, time lines (their points' values) or pie
	 * slices, series separated by "|".
	 */
	private String series(String path) throws Exception {
		JsonElement root = JsonParser.parseString(get(path).text());
		// A pie answer is a bare JSON array of slices; every other chart is an object whose
		// "datasets" array holds the series.
		JsonArray sets = root.isJsonArray() ? root.getAsJsonArray() : root.getAsJsonObject().getAsJsonArray("datasets");
		List<String> out = new ArrayList<String>();
		for (JsonElement set : sets) {
			JsonObject object = set.getAsJsonObject();
			// A pie slice carries a "color" and a single "value", so it adds one number rather
			// than a comma-joined list.
			if (object.has("color")) {
				out.add(number(object.get("value")));
				continue;
			}
			List<String> values = new ArrayList<String>();
			for (JsonElement point : object.getAsJsonArray("data")) {
				// Time-line points are objects with a "value"; bar data are plain numbers, and
				// both end up as the same text.
				values.add(number(point.isJsonObject() ? point.getAsJsonObject().get("value") : point));
			}
			out.add(String.join(",", values));
		}
		return String.join("|", out);
	}

	/**
	 * Strips trailing zeros and prints without an exponent, so 73.00 becomes "73" and 1500,
	 * stripped to 1.5E+3, still prints "1500".
	 */
	private static String number(JsonElement value) {
		return value.getAsBigDecimal().stripTrailingZeros().toPlainString();
	}

	private String labels(String path) throws Exception {
		// Captures the text between the brackets after "labels": with the quotes kept; if the
		// pattern does not match, replaceAll returns the whole response unchanged.
		return get(path).text().replaceAll(".*\"labels\":\\[([^\\]]*)\\].*", "$1");
	}

	@Test
	public void chartServletAnswersEachGraphFromTheStoredRows() throws Exception {
		signIn("alice", "100");
		// Assignment work summed by start day gives 20 on March 1 and 70 by March 2; logged work
		// runs 8, 10, 20; the third set is 70 minus that running total, starting at 70.
		String work = "20,70|8,10,20|70,62,60,50";
		assertEquals(work, series("/servlet/ChartServlet?graph=ACWS&projectid=22720"));
		// Without projectid the graph is drawn for the signed-in space and matches the ACWS answer
		// for Alpha.
		assertEquals(work, series("/servlet/ChartServlet?graph=PROJECT"));
		assertEquals("1|1|1|0|1|1|2|2", series("/servlet/ChartServlet?graph=TASKBAR&accountId=22720"));
		assertEquals("3|1|1|1", series("/servlet/ChartServlet?type=BAR&graph=USER_COUNT&accountId=22720"));
		assertEquals("2|1|2", series("/servlet/ChartServlet?type=BAR"));
		// Each data set holds one value per project, in the label order Alpha, Beta.
		assertEquals("5,2|1,0|2,0|2,1", series("/servlet/ChartServlet?type=BAR&bar=1"));
		assertEquals("\"Alpha\",\"Beta\"", labels("/servlet/ChartServlet?type=BAR&bar=1"));
		assertEquals("1|1|1", series("/servlet/ChartServlet?type=PIE&graph=USER_COUNT"));
		// Logged work per day across projects: March 1 has 3 + 5 = 8, March 2 has Bob's 2 plus
		// Beta's 4 = 6, and March 5 has 10, without the deleted 7.
		assertEquals("8,6,10", series("/servlet/ChartServlet?type=TIMELINE"));
		// The radar answer has the same two numbers as PROJECT_STATUS, in the other order.
		assertEquals("73|27", series("/servlet/ChartServlet?type=RADAR"));
	}

	@Test
	public void chartUtilityServletListsProjectsAndMembers() throws Exception {
		signIn("alice", "100");
		assertEquals("[{\"id\":22720,\"name\":\"Alpha\"},{\"id\":300,\"name\":\"Beta\"},{\"id\":400,\"name\":\"Empty\"}]",
				get("/servlet/ChartUtilityServlet?list=PROJECT").text());
		assertEquals("[{\"id\":1,\"name\":\"Alice Smith\"},{\"id\":2,\"name\":\"Bob Jones\"},{\"id\":3,\"name\":\"Carol White\"}]",
				get("/servlet/ChartUtilityServlet?list=USER&accountId=100").text());
		// Beta's only member is alice.
		assertEquals("[{\"id\":1,\"name\":\"Alice Smith\"}]", get("/servlet/ChartUtilityServlet?list=PROJECT_USER&accountId=300").text());
	}

	@Test
	public void projectChartServletAnswersTaskTimeAndStatus() throws Exception {
		// Signing in to space 22720 makes Alpha the default project for requests without
		// projectId.
		signIn("alice", "22720");
		assertEquals("20,70|8,10,20|70,62,60,50", series("/servlet/ProjectChartServlet?graph=TASK"));
		// Logged work per day starts with a 0 point, then 8, 2 and 10.
		assertEquals("0,8,2,10", series("/servlet/ProjectChartServlet?graph=TIME&projectId=22720"));
		// The end day March 5 is counted whole even though the end time is 00:00, so the answer is
		// its 10 after March 2's 2; %20 encodes the space in the timestamp.
		assertEquals("2,10", series("/servlet/ProjectChartServlet?graph=TIME&projectId=22720&startDate=2024-03-02%2000:00:00&endDate=2024-03-05%2000:00:00"));
		assertEquals("5|2|1", series("/servlet/ProjectChartServlet?graph=TASK_SMALL"));
		assertEquals("2|0|0", series("/servlet/ProjectChartServlet?graph=TASK_SMALL&projectId=300"));
		// 27 remains and 73 is complete, the same 73 that getPercentComplete returns in the
		// percent test.
		assertEquals("27|73", series("/servlet/ProjectChartServlet?graph=PROJECT_STATUS"));
	}

	@Test
	public void resourceWorkChartServletAnswersWorkPerPerson() throws Exception {
		signIn("alice", "100");
		String path = "/servlet/ResourceWorkChartServlet?projectId=22720&startDate=2024-03-01&endDate=2024-03-31&type=";
		// Per person, logged work (alice 3 + 5 + 10 = 18, bob 2) and then assigned work (alice 10
		// + 50 = 60, bob 10), in the label order below.
		assertEquals("18,2|60,10", series(path + "BAR"));
		assertEquals("\"Alice Smith\",\"Bob Jones\"", labels(path + "BAR"));
		assertEquals("2|10", series(path + "BAR_USER&userId=2"));
		// Logged work per day per person: alice has 8 on March 1 and 10 on March 5, bob has 2 on
		// March 2.
		assertEquals("8,10|2", series(path + "TIMELINE"));
		// For alice alone, assigned work accumulates 0, 10, 60 and logged work 0, 8, 18.
		assertEquals("0,10,60|0,8,18", series(path + "CUMULATIVE&userId=1"));
		// Without userId: all people, as the TASK graph of the project.
		assertEquals("0,20,70|0,8,10,20", series(path + "CUMULATIVE"));
	}

	@Test
	public void resourceWorkChartServletRefusesProjectsAndPeopleOutsideTheRequestersProjects() throws Exception {
		signIn("bob", "100");
		// bob is not a member of Beta.
		assertEquals(403, get("/servlet/ResourceWorkChartServlet?type=BAR&projectId=300").status);
		signIn("alice", "100");
		// alice belongs to Beta, but the userId names bob, who does not, so the request is refused
		// as well.
		assertEquals(403, get("/servlet/ResourceWorkChartServlet?type=BAR_USER&projectId=300&userId=2").status);
		assertEquals(403, get("/servlet/ResourceWorkChartServlet?type=CUMULATIVE&projectId=300&userId=2").status);
		// A member without assignments is a person of the project.
		assertEquals("0|0", series("/servlet/ResourceWorkChartServlet?type=BAR_USER&projectId=22720&userId=3"));
	}

	@Test
	public void chartServletsRefuseAnAccountOrProjectTheRequesterIsNoMemberOf() throws Exception {
		signIn("bob", "100");
		assertEquals(403, get("/servlet/ChartUtilityServlet?list=PROJECT_USER&accountId=300").status);
		assertEquals(403, get("/servlet/ChartUtilityServlet?list=USER&accountId=300").status);
		assertEquals(403, get("/servlet/ChartServlet?graph=ACWS&projectid=300").status);
		assertEquals(403, get("/servlet/ChartServlet?graph=TASKBAR&accountId=300").status);
		assertEquals(403, get("/servlet/ProjectChartServlet?graph=TASK_SMALL&projectId=300").status);
	}

	@Test
	public void aTaskWithSeveralRecentAssignmentsCountsOnce() throws Exception {
		// Adds a second live, recent assignment on Design, this time for bob.
		sql("INSERT INTO PN_ASSIGNMENT (SPACE_ID, PERSON_ID, OBJECT_ID, WORK, MODIFIED_DATE, RECORD_STATUS) VALUES (22720, 2, 201, 5, DATE_SUB(NOW(), INTERVAL 1 HOUR), 'A')");
		signIn("alice", "100");
		// The counts match the ones without the extra assignment, so Design is counted once.
		assertEquals("2|1|2", series("/servlet/ChartServlet?type=BAR"));
	}

	@Test
	public void percentCompleteIsWorkWeightedOrThePlainAverageWithoutWork() throws Exception {
		signIn("alice", "100");
		// Beta has no work, so the plain average 40 is complete and 60 remains.
		assertEquals("60|40", series("/servlet/ProjectChartServlet?graph=PROJECT_STATUS&projectId=300"));
		// Binds alice's session so the service can be called outside a servlet request.
		bindSession("alice");
		// BigDecimal.equals also compares scale, so the expected value is written with two
		// decimals.
		assertEquals(new BigDecimal("73.00"), ServiceFactory.getInstance().getPnProjectSpaceService().getProjectDetailsWithRecordStatus(22720).getPercentComplete());
	}

	@Test
	public void aProjectWithoutTasksGivesEmptySeries() throws Exception {
		// Makes alice a member of Empty so the requests below are answered rather than refused.
		sql("INSERT INTO PN_SPACE_HAS_PERSON (SPACE_ID, PERSON_ID) VALUES (400, 1)");
		signIn("alice", "100");
		// Three data sets with no points each.
		assertEquals("||", series("/servlet/ChartServlet?graph=ACWS&projectid=400"));
		assertEquals("0|0|0|0|0|0|0|0", series("/servlet/ChartServlet?graph=TASKBAR&accountId=400"));
		// No data sets at all, so nothing is joined.
		assertEquals("", series("/servlet/ProjectChartServlet?graph=TIME&projectId=400"));
		assertEquals("1500|1", series("/servlet/ProjectChartServlet?graph=PROJECT_STATUS&projectId=400"));
		assertEquals("", series("/servlet/ResourceWorkChartServlet?type=TIMELINE&projectId=400"));
		assertEquals("|0", series("/servlet/ResourceWorkChartServlet?type=CUMULATIVE&projectId=400&userId=1"));
	}

	@Test
	public void taskListsArePagedAndGroupedByUserOrIteration() throws Exception {
		// The service calls below run without a request, so a session is bound directly.
		bindSession("alice");
		IPnProjectSpaceService service = ServiceFactory.getInstance().getPnProjectSpaceService();
		// Dropped (status "D") is absent, and the rest come in SEQ order.
		assertEquals("Design,Build,Test,Ship,Plan", names(service.getProjectTaskList("22720", null, null), false));
		// Offset "2" with page size "2" gives the third and fourth of the five tasks.
		assertEquals("Test,Ship", names(service.getProjectTaskListForMobile("22720", "2", "2", null), false));
		// Tasks with no live assignee come first under a null group, then alice's Design and Plan,
		// then bob's Build.
		assertEquals("Test/null,Ship/null,Design/Alice Smith,Plan/Alice Smith,Build/Bob Jones",
				names(service.getProjectTaskListForMobile("22720", "0", "10", "user"), true));
		// Tasks without a phase come first, then phases by sequence: Plan in First, Design and
		// Build in Second.
		assertEquals("Test/null,Ship/null,Plan/First,Design/Second,Build/Second",
				names(service.getProjectTaskListForMobile("22720", "0", "10", "iteration"), true));
		// Asking for one row from offset 0 gives Design, whose only live assignee is alice.
		assertEquals("Alice Smith", service.getProjectTaskList("22720", 0, 1).get(0).getAssignmentNameString());
	}

	private static String names(List<PnTask> tasks, boolean withGroup) {
		List<String> names = new ArrayList<String>();
		for (PnTask task : tasks) {
			names.add(task.getTaskName() + (withGroup ? "/" + task.getDynamicGroupByName() : ""));
		}
		return String.join(",", names);
	}
}
