package com.drasania.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drasania.test.TestBase;
import com.drasania.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The form edit page posting to FormEditProcessing, with an SVN changeset field
 * reading a file:// repository; the list view and its filter.
 */
public class FormEditProcessingTest extends TestBase {

	/**
	 * Marks the part boundaries in every multipart body built by submit, so it must not occur
	 * inside any posted value or file content.
	 */
	private static final String BOUNDARY = "----formBoundary";

	private static final String EDIT = "/form/FormEdit.jsp?module=1&action=1&id=500";

	/**
	 * Holds the repository, its import folders and the vault file of the upload-failure test;
	 * JUnit deletes it after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set once per test by the fixture; tests point the field's url property at variants of it to
	 * provoke SVN errors.
	 */
	private String repositoryURL;

	@Before
	public void defineForm() throws Exception {
		addPerson(1, "alice", "Alice Smith");
		addPerson(2, "bob", "Bob Jones");
		addPerson(3, "carol", "Carol King");
		// Needs the svnadmin and svn tools; if either exits non-zero, run throws and the fixture
		// fails.
		repositoryURL = createRepository();
		sql("INSERT INTO PN_FORM (FORM_ID, FORM_NAME, SPACE_ID, SUPPORTS_ASSIGNMENT) VALUES (500, 'Changes', 1, 1)");
		sql("INSERT INTO PN_FORM_FIELD (FIELD_ID, FORM_ID, FIELD_TYPE, FIELD_LABEL, DATA_COLUMN_NAME) VALUES (501, 500, 'SVNChangesetField', 'Revision', 'REVISION')");
		// The repository URL is bound as a parameter because it contains the temporary folder's
		// path.
		sql("INSERT INTO PN_FORM_FIELD_PROPERTY (FIELD_ID, PROPERTY_NAME, PROPERTY_VALUE, SEQ) VALUES (501, 'type', 'text', 1), (501, 'url', ?, 2), (501, 'username', 'tester', 3)", repositoryURL);
		sql("INSERT INTO PN_CHARGE_CODE (CODE_ID, CODE_NO, CODE_NAME, SPACE_ID) VALUES (700, 'CC-7', 'Development', 1)");
		signIn("alice", null);
	}

	@Test
	public void submitStoresEntryAssignmentChargeCodeAndDocument() throws Exception {
		String page = get(EDIT).text();
		assertTrue(page.contains("name=\"REVISION\""));
		assertTrue(page.contains("<option value=\"700\">CC-7 Development</option>"));
		// "file:" with no bytes is an input left empty, as a browser sends it; it must not create
		// a document.
		Response response = submit("REVISION", "2", "work", "16", "work_units", "4", "assignorUser", "1", "assignedUser", "2", "chargecode", "700",
				"documentType", "document", "theAction", "submit", "file:notes.txt", "hello".getBytes(StandardCharsets.UTF_8), "file:", new byte[0]);
		assertEquals(200, response.status);
		Object id = queryValue("SELECT DATA_ID FROM PN_FORM_DATA_500 WHERE REVISION = '2' AND SPACE_ID = 1 AND CREATED_BY = 1");
		assertTrue(response.text().contains("data_id=" + id + "\">" + id + "</a></td><td>2</td>"));
		assertEquals("form_data", queryValue("SELECT OBJECT_TYPE FROM PN_OBJECT WHERE OBJECT_ID = ?", id));
		// The assignment for bob has status 10, work 16.00 in work units 4, alice as assignor and
		// charge code 700.
		assertEquals("10 16.00 4 1 700", queryValue("SELECT CONCAT_WS(' ', STATUS_ID, WORK, WORK_UNITS, ASSIGNOR_ID, CHARGE_CODE_ID) FROM PN_ASSIGNMENT WHERE SPACE_ID = 1 AND PERSON_ID = 2 AND OBJECT_ID = ?", id));
		// Exactly one assignment whose end date equals its estimated finish and lies at least one
		// day after its start.
		assertEquals(1, ((Number) queryValue("SELECT COUNT(*) FROM PN_ASSIGNMENT WHERE OBJECT_ID = ? AND END_DATE = ESTIMATED_FINISH AND DATEDIFF(END_DATE, START_DATE) >= 1", id)).intValue());
		// Code 700 is linked twice: to the entry for bob in space 1, and by the row with object 2,
		// the entry's id as space and person 0.
		assertEquals(2L, queryValue("SELECT COUNT(*) FROM PN_OBJECT_HAS_CHARGE_CODE WHERE CODE_ID = 700 AND ((OBJECT_ID = ? AND SPACE_ID = 1 AND PERSON_ID = 2) OR (OBJECT_ID = 2 AND SPACE_ID = ? AND PERSON_ID = 0))", id, id));
		// The document is in the entry's own container, under the space's form-data container.
		Object documentID = queryValue("SELECT d.DOCUMENT_ID FROM PN_DOCUMENT d JOIN PN_DOC_CONTAINER c ON c.CONTAINER_ID = d.CONTAINER_ID JOIN PN_DOC_CONTAINER p ON p.CONTAINER_ID = c.PARENT_CONTAINER_ID "
				+ "WHERE d.DOCUMENT_NAME = 'notes.txt' AND d.FILE_SIZE = 5 AND d.AUTHOR_ID = 1 AND d.STATUS_ID = 100 AND c.OBJECT_ID = ? AND c.CONTAINER_NAME = '500 folder' AND c.SPACE_ID = 1 AND p.CONTAINER_TYPE = 'form_data'", id);
		// The vault file is named after the document id and holds the uploaded bytes.
		assertEquals("hello", new String(Files.readAllBytes(new File(FileUtils.getVaultDirectory(), String.valueOf(documentID)).toPath()), StandardCharsets.UTF_8));
		// The empty "file:" part produced no second document.
		assertEquals(1L, queryValue("SELECT COUNT(*) FROM PN_DOCUMENT"));
	}

	@Test
	public void assigneeAcceptsWithNewWorkAndReassignmentRejects() throws Exception {
		// Stored by alice with bob (2) as the assignee, revision 2 and charge code 700.
		Object id = storeEntry("2", "2");
		signIn("bob", null);
		String page = get(EDIT + "&data_id=" + id).text();
		// bob's edit page shows the stored assignee, work and charge code as the current values.
		assertTrue(page.contains("<option value=\"2\" selected>Bob Jones</option>"));
		assertTrue(page.contains("name=\"work\" value=\"16\""));
		assertTrue(page.contains("<option value=\"700\" selected>"));
		// The same assignee: accepted with the new work; a blank charge code removes the links.
		submit("REVISION", "2", "work", "3", "work_units", "8", "assignorUser", "2", "assignedUser", "2", "chargecode", "", "documentType", "document");
		// Status 20, and 3 in work units 8 is stored as 24.00 in work units 4.
		assertEquals("20 24.00 4", assignment(2, id));
		assertEquals(0L, queryValue("SELECT COUNT(*) FROM PN_OBJECT_HAS_CHARGE_CODE"));
		// Work below the work complete is not taken.
		sql("UPDATE PN_ASSIGNMENT SET WORK_COMPLETE = 30");
		get(EDIT + "&data_id=" + id);
		// 20 is below the work complete of 30, so the stored work stays 24.00.
		submit("REVISION", "2", "work", "20", "work_units", "4", "assignorUser", "2", "assignedUser", "2", "documentType", "document");
		assertEquals("20 24.00 4", assignment(2, id));
		// Reassigned: the held assignment is rejected, the new assignee gets a new one.
		signIn("alice", null);
		get(EDIT + "&data_id=" + id);
		submit("REVISION", "2", "work", "8", "work_units", "4", "assignorUser", "1", "assignedUser", "3", "documentType", "document");
		// bob's held assignment moves to status 30 while carol gets a new one with status 10 and
		// 8.00 work.
		assertEquals("30 24.00 4", assignment(2, id));
		assertEquals("10 8.00 4", assignment(3, id));
	}

	@Test
	public void zipUploadsBecomeFoldersAndDocumentsAndBookmarksAreStored() throws Exception {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(zip);
		// A folder, two nested files, a top-level file, one entry that climbs out with ".." and
		// one that ends in "..".
		for (String name : new String[] { "docs/", "docs/a.txt", "docs/sub/b.txt", "top.txt", "../up.txt", "x/.." }) {
			out.putNextEntry(new ZipEntry(name));
			// Folder entries get no data; each file holds its own entry name as text.
			out.write(name.endsWith("/") ? new byte[0] : name.getBytes(StandardCharsets.UTF_8));
		}
		// Closing writes the zip's central directory, which must happen before the bytes are
		// taken.
		out.close();
		get(EDIT);
		// The "zipexpand" field is present with an empty value, and the bundle is expanded;
		// notes.txt in the same post is not a zip and is stored as it is.
		Response response = submit("REVISION", "9", "assignedUser", "", "documentType", "document", "zipexpand", "", "file:bundle.zip", zip.toByteArray(), "file:notes.txt", new byte[] { 'n' });
		assertEquals(200, response.status);
		Object id = queryValue("SELECT DATA_ID FROM PN_FORM_DATA_500");
		// The entry's own container, under which the zip's folders are created.
		Object root = queryValue("SELECT CONTAINER_ID FROM PN_DOC_CONTAINER WHERE OBJECT_ID = ?", id);
		assertEquals("a.txt", documentsIn("docs", root));
		// The nested folder sub lies under docs and holds b.txt.
		assertEquals("b.txt", documentsIn("sub", queryValue("SELECT CONTAINER_ID FROM PN_DOC_CONTAINER WHERE CONTAINER_NAME = 'docs'")));
		assertEquals("notes.txt,top.txt", queryValue("SELECT GROUP_CONCAT(DOCUMENT_NAME ORDER BY DOCUMENT_NAME) FROM PN_DOCUMENT WHERE CONTAINER_ID = ?", root));
		// "../up.txt" is extracted inside the temporary folder; the entry "x/.." is refused there.
		// The text file of the same post is stored as it is.
		assertEquals("up.txt", documentsIn("..", root));
		// a.txt, b.txt, top.txt, up.txt and notes.txt make five; "x/.." added none.
		assertEquals(5L, queryValue("SELECT COUNT(*) FROM PN_DOCUMENT"));
		// Nothing was written into the parent of the system temporary directory.
		assertFalse(new File(new File(System.getProperty("java.io.tmpdir")).getParentFile(), "up.txt").exists());

		// Posted as a browser posts the page with no file chosen: an empty part per file input.
		String page = get(EDIT + "&data_id=" + id).text();
		assertTrue(page.contains("<input type=\"file\" name=\"file\" multiple>"));
		List<Object> post = new ArrayList<Object>(Arrays.asList("REVISION", "9", "assignedUser", "", "documentType", "bookmark"));
		// Splitting on the input marker gives one piece more than there are file inputs, so the
		// loop adds one empty part per input.
		for (int input = 1; input < page.split("type=\"file\"").length; input++) {
			post.addAll(Arrays.asList("file:", new byte[0]));
		}
		// toArray yields an Object[], which submit takes as its whole varargs array.
		submit(post.toArray());
		// A bookmark post stores a bookmark in the entry's root container, created by alice.
		assertEquals(1L, queryValue("SELECT COUNT(*) FROM PN_BOOKMARK WHERE CONTAINER_ID = ? AND CREATED_BY = 1", root));
	}

	@Test
	public void invalidEntriesAndFailuresGoBackToTheEditViewOrTheErrorView() throws Exception {
		// Posted without first loading the edit page, so the controller answers with the error
		// view and status 500.
		Response response = submit("REVISION", "1");
		assertEquals(500, response.status);
		assertTrue(response.text().contains("<h1>Error</h1>"));

		// A blank value is refused only where the field is required.
		sql("UPDATE PN_FORM_FIELD SET IS_VALUE_REQUIRED = 1");
		get(EDIT);
		// With IS_VALUE_REQUIRED set, the blank revision is refused and the edit view comes back
		// with the message.
		response = submit("REVISION", "", "assignedUser", "2", "documentType", "document");
		assertTrue(response.text().contains("<p class=\"error\">provide valid value for Revision field</p>"));
		assertTrue(response.text().contains("name=\"REVISION\""));
		// 101 characters are one more than the field accepts.
		response = submit("REVISION", new String(new char[101]).replace('\0', '7'), "assignedUser", "2", "documentType", "document");
		assertTrue(response.text().contains("is not a valid value for this field"));
		// Neither refused post stored an entry or an assignment.
		assertEquals(0L, queryValue("SELECT COUNT(*) FROM PN_FORM_DATA_500"));
		assertEquals(0L, queryValue("SELECT COUNT(*) FROM PN_ASSIGNMENT"));

		// A non-numeric assignee is refused with the blank-form message and no assignment is
		// created.
		response = submit("REVISION", "5", "assignedUser", "bob", "documentType", "document");
		assertTrue(response.text().contains("<p class=\"error\">Can not submit blank form</p>"));
		assertEquals(0L, queryValue("SELECT COUNT(*) FROM PN_ASSIGNMENT"));
	}

	@Test
	public void blankOptionalRevisionIsStored() throws Exception {
		// Blank revision and no assignee; the field is not required, so the entry is stored.
		storeEntry("", "");
		assertEquals(1L, queryValue("SELECT COUNT(*) FROM PN_FORM_DATA_500"));
	}

	@Test
	public void revisionWithoutChangeInThePathShowsTheProblem() throws Exception {
		Object id = storeEntry("2", "");
		// Revision 2 changed only /branches, so reading it under /trunk finds no change and the
		// page reports a problem.
		sql("UPDATE PN_FORM_FIELD_PROPERTY SET PROPERTY_VALUE = ? WHERE PROPERTY_NAME = 'url'", repositoryURL + "/trunk");
		Response response = get(EDIT + "&data_id=" + id);
		// The SVN problem is shown inside the page, which still answers 200.
		assertEquals(200, response.status);
		assertTrue(response.text().contains("Problem with SVN Revision number entered."));
	}

	@Test
	public void documentThatCannotBeStoredIsReported() throws Exception {
		get(EDIT);
		// The vault directory points at a plain file, so storing the document must fail; the
		// property is cleared in finally so later tests use the default vault.
		System.setProperty("document.vault.dir", tmp.newFile("vault").getPath());
		try {
			Response response = submit("REVISION", "3", "assignedUser", "", "documentType", "document", "file:notes.txt", "hello".getBytes(StandardCharsets.UTF_8));
			assertTrue(response.text().contains("<p class=\"error\">Unable to upload document notes.txt</p>"));
		} finally {
			System.clearProperty("document.vault.dir");
		}
		// The failed upload left no document row.
		assertEquals(0L, queryValue("SELECT COUNT(*) FROM PN_DOCUMENT"));
	}

	@Test
	public void svnChangesetFieldShowsTheRevisionLogAndFiltersTheList() throws Exception {
		Object id = storeEntry("2", "");
		String page = get(EDIT + "&data_id=" + id).text();
		assertTrue(page.contains("name=\"REVISION\"  type=\"text\""));
		assertTrue(page.contains("value=\"2\">"));
		// The log of revision 2 shows the author given to svn import and the commit message of the
		// second import.
		assertTrue(page.contains("<b>Revision:</b> 2<br><b>Author:</b> tester<br><b>Date:</b> "));
		assertTrue(page.contains("<b>Message:</b> <br>Second change<br>----<br><b>Modified:</b> /branches<br>/branches/b.txt<br></div>"));
		// The icon is served and the page's script opens the log its link names.
		assertTrue(page.contains("<a href=\"#REVISION\" rel=\"prettyPhoto\"><img src=\"/images/icons/view_details.gif\"/></a>"));
		assertTrue(page.contains("event.target.closest(\"a[rel=prettyPhoto]\")"));
		assertEquals("image/gif", get("/images/icons/view_details.gif").contentType);
		// The view mode shows the stored value in a table cell, and the design mode shows a
		// read-only textarea.
		assertTrue(get(EDIT + "&mode=view&data_id=" + id).text().contains("<td align=\"left\" class=\"tableContent\">2</td>"));
		assertTrue(get(EDIT + "&mode=design&data_id=" + id).text().contains("<textarea readonly  name=\"REVISION\"  fieldType=\"text\"  type=\"text\" "));

		// "abc" is not a revision number, so its page reports an invalid revision.
		Object other = storeEntry("abc", "");
		assertTrue(get(EDIT + "&data_id=" + other).text().contains("Problem with SVN Revision number entered. Please check if correct revision number is entered <br>Invalid revision."));
		// A URL with no repository behind it makes the page report a connection problem.
		sql("UPDATE PN_FORM_FIELD_PROPERTY SET PROPERTY_VALUE = ? WHERE PROPERTY_NAME = 'url'", repositoryURL + "-missing");
		assertTrue(get(EDIT + "&data_id=" + id).text().contains("Problem while connecting to SVN Server. Please check the error message for more details <br>"));

		// A third entry with a null revision, for the empty-value search.
		sql("INSERT INTO PN_FORM_DATA_500 (DATA_ID, SPACE_ID) VALUES (42, 1)");
		String list = filter("filter__501=2");
		assertTrue(list.contains("name=\"filter__501\"") && list.contains("value=\"2\">") && list.contains("Search for empty values"));
		// Splitting on the entry marker gives one piece more than there are listed entries.
		assertEquals(1, list.split("class=\"entry\"").length - 1);
		assertTrue(list.contains("<td>2</td>"));
		// The filter matches "abc" without regard to case, and chk_501 adds the entries with no
		// value, which brings in 42.
		list = filter("filter__501=B&chk_501=on");
		assertEquals(2, list.split("class=\"entry\"").length - 1);
		assertTrue(list.contains("<td>abc</td>") && list.contains(">42</a>"));
		// An empty filter value lists all three entries: 2, abc and 42.
		assertEquals(3, filter("filter__501=").split("class=\"entry\"").length - 1);
	}

	@Test
	public void svnFieldChecksValuesAndFormatsSQL() {
		// Built without a form; the data column is set directly, as getFilterSQL names it in the
		// SQL.
		SVNChangesetField field = new SVNChangesetField(null, "501");
		field.m_data_column_name = "REVISION";
		StringBuffer value = new StringBuffer();
		StringBuffer pattern = new StringBuffer();
		// A blank value passes while the field is not required.
		assertTrue(field.isValidFieldData(data(""), value, pattern));
		field.isValueRequired = true;
		assertFalse(field.isValidFieldData(data(""), value, pattern));
		// The pattern keeps a {0} placeholder for the field label, the message seen in the edit
		// view.
		assertEquals(" provide valid value for {0} field", pattern.toString());
		// 100 characters still pass; fresh buffers keep the earlier messages out.
		assertTrue(field.isValidFieldData(data(new String(new char[100]).replace('\0', '1')), new StringBuffer(), new StringBuffer()));
		// The pattern buffer is appended to, so it is emptied before the next check.
		pattern.setLength(0);
		assertFalse(field.isValidFieldData(data(new String(new char[101]).replace('\0', '1')), value, pattern));
		assertEquals("{0} is not a valid value for this field", pattern.toString());
		assertEquals("NULL", field.processDataValueForInsert(null));
		assertEquals("'it''s'", field.processDataValueForInsert("it's"));
		FieldFilterConstraint constraint = new FieldFilterConstraint(1);
		// The null marker becomes an "is null" test joined with "or" to the next constraint.
		constraint.add("<@Null@>");
		// The Java literal is a, a backslash and a quote.
		constraint.add("a\\'");
		FieldFilter filter = new FieldFilter(field);
		filter.addConstraint(constraint);
		// In the LIKE pattern the backslash is doubled and the quote is doubled, inside %
		// wildcards and UPPER on both sides.
		assertEquals(" AND ((REVISION is null) or (UPPER(REVISION) LIKE UPPER('%a\\\\''%')))", field.getFilterSQL(filter, "AND"));
	}

	private static FieldData data(String value) {
		FieldData data = new FieldData();
		data.add(value);
		return data;
	}

	private String filter(String body) throws Exception {
		// The list page filters only when applyFilter is posted with the form id.
		return post("/form/FormList.jsp", ("id=500&applyFilter=1&" + body).getBytes(StandardCharsets.UTF_8), "application/x-www-form-urlencoded").text();
	}

	/**
	 * Loads the edit page first, as every successful post needs, and returns the highest DATA_ID
	 * as the id of the entry just stored.
	 */
	private Object storeEntry(String revision, String assignee) throws Exception {
		get(EDIT);
		submit("REVISION", revision, "work", "16", "work_units", "4", "assignorUser", "1", "assignedUser", assignee, "chargecode", "700", "documentType", "document");
		return queryValue("SELECT MAX(DATA_ID) FROM PN_FORM_DATA_500");
	}

	private String assignment(int personID, Object id) throws Exception {
		// Returns status, work and work units joined by spaces, or null when the person has no
		// assignment on the entry.
		return (String) queryValue("SELECT CONCAT_WS(' ', STATUS_ID, WORK, WORK_UNITS) FROM PN_ASSIGNMENT WHERE PERSON_ID = ? AND OBJECT_ID = ?", personID, id);
	}

	private static String documentsIn(String folder, Object parent) throws Exception {
		// Appending "" turns a null GROUP_CONCAT, when no document matches, into the text "null".
		return (String) queryValue("SELECT GROUP_CONCAT(d.DOCUMENT_NAME) FROM PN_DOCUMENT d JOIN PN_DOC_CONTAINER c ON c.CONTAINER_ID = d.CONTAINER_ID WHERE c.CONTAINER_NAME = ? AND c.PARENT_CONTAINER_ID = ?", folder, parent)
				+ "";
	}

	/**
	 * Posts a multipart form to the controller: name/value pairs; "file:NAME" with bytes is a file
	 * input holding the file NAME.
	 */
	private Response submit(Object... nameValues) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int i = 0; i < nameValues.length; i += 2) {
			String name = (String) nameValues[i];
			// A "file:" name becomes a part named "file" carrying the rest as its filename; every
			// other name is a plain field.
			String header = name.startsWith("file:") ? "name=\"file\"; filename=\"" + name.substring(5) + "\"\r\nContent-Type: text/plain" : "name=\"" + name + "\"";
			body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; " + header + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			body.write(nameValues[i + 1] instanceof byte[] ? (byte[]) nameValues[i + 1] : ((String) nameValues[i + 1]).getBytes(StandardCharsets.UTF_8));
			body.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		// The closing delimiter ends the body; without it the multipart parser would not see the
		// last part as finished.
		body.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return post("/form/FormEditProcessing.htm", body.toByteArray(), "multipart/form-data; boundary=" + BOUNDARY);
	}

	/**
	 * A repository with two commits by "tester": trunk/a.txt, then branches/b.txt.
	 */
	private String createRepository() throws Exception {
		File repository = tmp.newFolder("repository");
		run("svnadmin", "create", repository.getPath());
		String url = "file://" + repository.getAbsolutePath();
		String[][] commits = { { "trunk", "a.txt", "First change" }, { "branches", "b.txt", "Second change" } };
		for (String[] commit : commits) {
			// Each commit imports a new folder under the URL path named by its first item, giving
			// revision 1 with trunk/a.txt and revision 2 with branches/b.txt.
			File dir = tmp.newFolder(commit[0]);
			Files.write(new File(dir, commit[1]).toPath(), commit[2].getBytes(StandardCharsets.UTF_8));
			// The fixed username gives the author shown in the revision log, and --non-interactive
			// keeps svn from waiting for input.
			run("svn", "import", "-q", "--non-interactive", "--no-auth-cache", "--username", "tester", "-m", commit[2], dir.getPath(), url + "/" + commit[0]);
		}
		return url;
	}

	private static void run(String... command) throws Exception {
		// inheritIO passes the tool's output through to the test output; any non-zero exit code
		// throws with the command line.
		if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) {
			throw new IllegalStateException("Failed: " + String.join(" ", command));
		}
	}
}
