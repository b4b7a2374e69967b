/*
 * Runs one project's workplan through the web pages, the Excel and CSV exports, the dependency
 * cycle check, the schedule totals, the baseline and phase selects and the account report.
 * storeProject writes the same rows before each test, after the base class has rebuilt the
 * database. Each test signs in over HTTP, so its session carries the person and, for the exports,
 * the workplan it was last shown. The access checks rely on a third person who is stored but never
 * linked to the project.
 */
package com.drasania.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drasania.project.ProjectSpace;
import com.drasania.test.TestBase;
import com.drasania.util.TimeQuantity;
import com.drasania.util.TimeQuantityUnit;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Before;
import org.junit.Test;

public class ScheduleTest extends TestBase {

	/**
	 * Header row that both exports must match in this order; the Excel header row and the first
	 * CSV line are compared with it as a whole.
	 */
	private static final List<String> EXPORTED = Arrays.asList("Task Name", "Work", "Duration", "Start", "End", "% Complete", "Priority", "Resources");

	/**
	 * Project 100 of Alice and Bob: A (301, complete) <- B (302, late) <- C (303), and a summary
	 * task D (304) over E (305).
	 */
	@Before
	public void storeProject() throws Exception {
		addPerson(1, "alice", "Alice Smith");
		addPerson(2, "bob", "Bob Jones");
		// The third person gets no PN_SPACE_HAS_PERSON row, which every 403 check below depends
		// on.
		addPerson(3, "carol", "Carol White");
		sql("INSERT INTO PN_OBJECT (OBJECT_ID, OBJECT_TYPE) VALUES (100, 'project')");
		sql("INSERT INTO PN_PROJECT_SPACE (PROJECT_ID, PROJECT_NAME) VALUES (100, 'Apollo')");
		sql("INSERT INTO PN_SPACE_HAS_PERSON (SPACE_ID, PERSON_ID) VALUES (100, 1), (100, 2)");
		sql("INSERT INTO PN_SPACE_HAS_PLAN (SPACE_ID, PLAN_ID) VALUES (100, 200)");
		// The arguments are id, name, work amount and unit, work complete amount and unit,
		// percent, start, finish and parent. The exports show 2 of unit 8 as 2 days, 1 of unit 16
		// as 1 wks and 4 of unit 4 as 4 hrs.
		task(301, "Design \"alpha\"", 2, 8, 2, 8, 100, "2024-01-08", "2024-01-09", null);
		task(302, "Build", 1, 16, 16, 4, 40, "2024-01-10", "2024-01-16", null);
		task(303, "Test", 12, 4, 0, 4, 0, "2099-01-01", "2099-01-02", null);
		// 304 becomes the parent of 305 on the next line, so its own 99 hours are the figure the
		// totals leave out.
		task(304, "Release", 99, 4, 0, 4, 0, "2099-01-03", "2099-01-04", null);
		task(305, "Notes, docs", 4, 4, 1, 4, 25, "2099-01-03", "2099-01-04", 304);
		// Priority is not an argument of task(), so 302 is raised after the insert; the export
		// shows 30 as High and the other tasks as Normal.
		sql("UPDATE PN_TASK SET PRIORITY = 30 WHERE TASK_ID = 302");
		// TASK_ID waits on DEPENDENCY_ID, so 302 waits on 301 and 303 waits on 302.
		sql("INSERT INTO PN_TASK_DEPENDENCY (TASK_ID, DEPENDENCY_ID) VALUES (302, 301), (303, 302)");
		// Only 301 has assignments; its Resources cell joins both display names with a comma, and
		// that cell stays empty for every other task.
		sql("INSERT INTO PN_ASSIGNMENT (SPACE_ID, PERSON_ID, OBJECT_ID, PERCENT_ALLOCATED) VALUES (100, 1, 301, 100), (100, 2, 301, 50)");
	}

	private static void task(int id, String name, int work, int workUnits, int workComplete, int completeUnits, int percent, String start,
			String finish, Integer parent) throws Exception {
		// SEQ is id - 300, which fixes the row order of the page and the exports, 301 first and
		// 305 last. DURATION is 2 for every task, and a null parent makes a top-level task.
		sql("INSERT INTO PN_TASK (TASK_ID, TASK_NAME, SEQ, PARENT_TASK_ID, WORK, WORK_UNITS, WORK_COMPLETE, WORK_COMPLETE_UNITS,"
				+ " WORK_PERCENT_COMPLETE, DURATION, DATE_START, DATE_FINISH) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, 2, ?, ?)", id, name, id - 300,
				parent, work, workUnits, workComplete, completeUnits, percent, start, finish);
		// Every task joins plan 200, the plan linked to space 100.
		sql("INSERT INTO PN_PLAN_HAS_TASK (PLAN_ID, TASK_ID) VALUES (200, ?)", id);
	}

	private static int count(String text, String part) {
		// A limit of -1 keeps trailing empty strings, so a match at the very end still counts:
		// "x>Late<" splits into two parts, giving 1. Quoting makes the part literal.
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	@Test
	public void workplanPageListsTheTasksAndExportsThemToExcel() throws Exception {
		signIn("alice", null);
		String page = get("/workplan/TaskView?id=100").text();
		for (String name : Arrays.asList("Design \"alpha\"", "Build", "Test", "Release", "Notes, docs")) {
			assertTrue(name, page.contains(">" + name + "<"));
		}
		assertTrue(page.contains("/servlet/ExportServlet?exportTo=excel"));
		// One late task (Build, whose end has passed), one complete (Design)
		assertEquals(1, count(page, ">Late<"));
		assertEquals(1, count(page, ">Complete<"));

		// No project id is passed; the export works from the TaskView request made earlier in this
		// session.
		Response xls = get("/servlet/ExportServlet?exportTo=excel");
		assertEquals("application/vnd.ms-excel", xls.contentType);
		HSSFWorkbook wb = new HSSFWorkbook(new ByteArrayInputStream(xls.body));
		HSSFSheet sheet = wb.getSheet("Apollo");
		// getLastRowNum is zero-based, so 5 means six rows: the header and the five tasks in SEQ
		// order.
		assertEquals(5, sheet.getLastRowNum());
		assertEquals(EXPORTED, cells(sheet.getRow(0)));
		// Only the first header cell is checked for a bold font.
		assertTrue(sheet.getRow(0).getCell(0).getCellStyle().getFont(wb).getBold());
		assertEquals(Arrays.asList("Design \"alpha\"", "2 days", "2 days", "01/08/24", "01/09/24", "100%", "Normal", "Alice Smith, Bob Jones"),
				cells(sheet.getRow(1)));
		// 302 has 1 unit of 16, shown as 1 wks, and priority 30, shown as High; it has no
		// assignment, so Resources is empty.
		assertEquals(Arrays.asList("Build", "1 wks", "2 days", "01/10/24", "01/16/24", "40%", "High", ""), cells(sheet.getRow(2)));
		// Row 5 is subtask 305, last by SEQ; summary task 304 sits in row 4.
		assertEquals("Notes, docs", sheet.getRow(5).getCell(0).getStringCellValue());
	}

	private static List<String> cells(HSSFRow row) {
		// getLastCellNum is one past the last cell index, so the array covers every cell from 0.
		String[] values = new String[row.getLastCellNum()];
		for (int i = 0; i < values.length; i++) {
			HSSFCell cell = row.getCell(i);
			// getStringCellValue throws for numeric cells, so this passes only when the export
			// writes every value as text, dates and percents included.
			values[i] = cell.getStringCellValue();
		}
		return Arrays.asList(values);
	}

	@Test
	public void csvLeavesOutTheHiddenColumnsAndQuotesFields() throws Exception {
		signIn("bob", null);
		get("/workplan/TaskView?id=100");
		Response csv = get("/servlet/ExportServlet?exportTo=csv");
		assertEquals("text/csv", csv.contentType);
		// Lines are split on \n only, so a \r before it would stay in the line and fail the
		// comparisons; the six lines are the header and five tasks.
		String[] lines = csv.text().split("\n");
		assertEquals(6, lines.length);
		assertEquals(String.join(",", EXPORTED), lines[0]);
		// A field holding a quote or a comma is wrapped in quotes with its inner quotes doubled;
		// other fields stay bare.
		assertEquals("\"Design \"\"alpha\"\"\",2 days,2 days,01/08/24,01/09/24,100%,Normal,\"Alice Smith, Bob Jones\"", lines[1]);
		// The trailing comma is 305's empty Resources field; its 4 units of 4 show as 4 hrs, and
		// the 2099 dates get a two-digit year.
		assertEquals("\"Notes, docs\",4 hrs,2 days,01/03/99,01/04/99,25%,Normal,", lines[5]);
		// Neither the sequence nor the status column is exported.
		assertFalse(csv.text().contains("Late"));

		// Signing in again changes the session's person, and the non-member is refused the
		// workplan.
		signIn("carol", null);
		assertEquals(403, get("/workplan/TaskView?id=100").status);
	}

	@Test
	public void exportWithoutAWorkplanOrAFormatAnswersAnError() throws Exception {
		signIn("alice", null);
		// Straight after sign-in no workplan has been shown in this session, so the export answers
		// 500.
		assertEquals(500, get("/servlet/ExportServlet?exportTo=csv").status);
		get("/workplan/TaskView?id=100");
		// With a workplan shown but no exportTo parameter, the export answers 400.
		assertEquals(400, get("/servlet/ExportServlet").status);
	}

	@Test
	public void cyclesAreFoundDirectIndirectAndThroughTheParent() throws Exception {
		CyclicDependencyDetectorV2 detector = new CyclicDependencyDetectorV2();
		// 302 now also waits on 304; nothing leads from 304 back to 302, so there is no cycle.
		sql("INSERT INTO PN_TASK_DEPENDENCY (TASK_ID, DEPENDENCY_ID) VALUES (302, 304)");
		ScheduleEntry build = new TaskFinder().findObjectByID("302", true, true);
		// The two predecessors are 301 from the stored rows and the 304 just added.
		assertEquals(2, build.getPredecessors().getInternalList().size());
		assertFalse(detector.hasCycle(build, null));
		assertEquals(Collections.emptyList(), detector.getCyclicDependencies(build, null));

		// A after C closes A <- B <- C through B; A after B is a direct cycle.
		sql("INSERT INTO PN_TASK_DEPENDENCY (TASK_ID, DEPENDENCY_ID) VALUES (301, 303), (301, 302)");
		ScheduleEntry design = new TaskFinder().findObjectByID("301", true, true);
		assertTrue(detector.hasCycle(design, null));
		List<?> cyclic = detector.getCyclicDependencies(design, null);
		// 301 had no dependencies before, so the two listed are exactly the two new ones, and both
		// close a loop.
		assertEquals(2, cyclic.size());
		assertEquals("Test", ((TaskDependency) cyclic.get(1)).getTaskName());
		// The database function TEST_CYCLIC answers 1 when a task is tested against itself.
		assertEquals(1, ((Number) queryValue("SELECT TEST_CYCLIC(?, ?)", 305, 305)).intValue());

		// E after its own summary task D: only the parent check sees it.
		sql("INSERT INTO PN_TASK_DEPENDENCY (TASK_ID, DEPENDENCY_ID) VALUES (305, 304)");
		ScheduleEntry notes = new TaskFinder().findObjectByID("305", true, true);
		assertTrue(detector.hasCycle(notes, null));
		assertEquals(Collections.emptyList(), detector.getCyclicDependencies(notes, null));
	}

	@Test
	public void totalsAndDueDateConversionsCountInHours() throws Exception {
		// No HTTP here: the Schedule is loaded directly from the database for project 100.
		ProjectSpace project = new ProjectSpace();
		project.setID("100");
		Schedule schedule = new Schedule();
		schedule.setSpace(project);
		schedule.loadAll();
		// 2 days + 16 hrs + 12 hrs + 4 hrs; the summary task's 99 hrs are its subtask's.
		assertEquals(0, new BigDecimal(72).compareTo(schedule.getTotalWork().getAmount()));
		// Work complete is 16 (301) + 16 (302) + 0 + 1 (305) = 33, and the total is given in hours
		// even though the tasks use other units.
		assertEquals(0, new BigDecimal(33).compareTo(schedule.getTotalWorkComplete().getAmount()));
		assertEquals("hrs", schedule.getTotalWorkComplete().getUnits().getAbbreviation());

		// A due date counts work in 8-hour days: 12 hrs is 1.5 days, a week 5 days, a month 20.
		assertEquals("1.5 days", ScheduleTimeQuantity.convertToHour(TimeQuantity.parse("12", "4")).convertTo(TimeQuantityUnit.STANDARD_WORK_DAY, 2)
				.toShortString(0, 2));
		// Unit 16 converts straight to 5 standard days without a step through hours.
		assertEquals("5 days", TimeQuantity.parse("1", "16").convertTo(TimeQuantityUnit.STANDARD_WORK_DAY, 2).toShortString(0, 2));
		// Unit 32 becomes 160 hrs, that is 20 days of 8 hours.
		assertEquals("160 hrs", ScheduleTimeQuantity.convertToHour(TimeQuantity.parse("1", "32")).toShortString(0, 2));
		// 2.66 hours over 8 is 0.3325, which rounds to 0.33 at two places.
		assertEquals("0.33 days", TimeQuantity.parse("2.66", "4").convertTo(TimeQuantityUnit.STANDARD_WORK_DAY, 2).toShortString(0, 2));
		// The comparison works across units: 3 days of 8 hours equal 24 hours.
		assertEquals(0, TimeQuantity.parse("3", "8").compareTo(TimeQuantity.parse("24", "4")));
		// A blank amount parses to zero instead of failing.
		assertEquals(0, TimeQuantity.parse(" ", "8").getAmount().signum());
	}

	@Test
	public void selectsListTheSpaceBaselinesAndPhases() throws Exception {
		// 401 and 402 are the active baselines of object 100; 403 is marked D and 404 belongs to
		// 101, so neither may appear.
		sql("INSERT INTO PN_BASELINE (BASELINE_ID, OBJECT_ID, NAME, IS_DEFAULT_FOR_OBJECT, RECORD_STATUS) VALUES"
				+ " (401, 100, 'First cut', 0, 'A'), (402, 100, 'Signed <off>', 1, 'A'), (403, 100, 'Dropped', 0, 'D'), (404, 101, 'Other', 0, 'A')");
		sql("INSERT INTO PN_SPACE_HAS_PROCESS (SPACE_ID, PROCESS_ID) VALUES (100, 500)");
		// The phases go in out of order, and 504 belongs to another process, so the select must
		// sort by SEQUENCE and filter by process.
		sql("INSERT INTO PN_PHASE (PHASE_ID, PROCESS_ID, PHASE_NAME, SEQUENCE) VALUES (503, 500, 'Build', 2), (501, 500, 'Plan', 0),"
				+ " (502, 500, 'Design', 1), (504, 501, 'Elsewhere', 0)");
		// Signing in with space 100 makes it current for the Save pages called below without an
		// id.
		signIn("alice", "100");
		// Only the default baseline is marked selected, and its name comes out HTML-escaped.
		assertEquals("<select name=\"baseline\" id=\"baseline\"><option value=\"401\" >First cut</option>"
				+ "<option selected value=\"402\" >Signed &lt;off&gt;</option></select>", get("/workplan/SaveBaseline/100/FetchWorkStatus").text());
		assertTrue(get("/workplan/SaveBaseline?baselineName=Q3").text().contains("Baseline: Q3"));
		assertEquals("<select name=\"phaseSelection\" id=\"phaseSelection\"><option value=\"501\" >Plan</option>"
				+ "<option value=\"502\" >Design</option><option value=\"503\" >Build</option></select>",
				get("/workplan/SaveIteration/100/FetchWorkStatus").text());
		// The + in the query string decodes to a space.
		String page = get("/workplan/SaveIteration?iterationName=Sprint+1").text();
		assertTrue(page.contains("Iteration: Sprint 1") && page.contains("schedule"));
	}

	@Test
	public void baselineSelectNeedsASignedInMemberOfTheSpace() throws Exception {
		sql("INSERT INTO PN_BASELINE (BASELINE_ID, OBJECT_ID, NAME, IS_DEFAULT_FOR_OBJECT, RECORD_STATUS) VALUES (401, 100, 'First cut', 0, 'A')");
		// Without a sign-in the request is redirected to the login page, and the body carries no
		// baseline data.
		Response visitor = get("/workplan/SaveBaseline/100/FetchWorkStatus");
		assertEquals(302, visitor.status);
		assertTrue(visitor.location, visitor.location.contains("/login?redirect="));
		assertFalse(visitor.text().contains("First cut"));
		signIn("carol", null);
		// A signed-in person who is not a member of the space gets 403.
		assertEquals(403, get("/workplan/SaveBaseline/100/FetchWorkStatus").status);
		signIn("bob", null);
		assertTrue(get("/workplan/SaveBaseline/100/FetchWorkStatus").text().contains(">First cut<"));
	}

	@Test
	public void accountReportCountsEachVisibleProjectsTasksAndWork() throws Exception {
		signIn("carol", null);
		// A person outside the project gets no row for it.
		assertFalse(get("/resource/AccountReport").text().contains("Apollo"));
		signIn("alice", null);
		String row = get("/resource/AccountReport").text();
		// Name, percent complete (work-weighted), 5 tasks, 1 late, 1 completed, work and work complete in hours
		assertTrue(row, row.contains("<td>Apollo</td><td>19.3%</td><td>5</td><td>1</td><td>1</td><td>72.00 hrs</td><td>33.00 hrs</td>"));
	}
}
