/*
 * Calls the object, label and assignment-work services taken from ServiceFactory and checks what
 * they read back from rows written with SQL or through the services themselves. Several tests
 * reuse BusinessPortfolioViewTest.storePortfolio, which gives business 100 with space 110 below it
 * and 111 below 110. storeWork adds tasks, assignments and six work rows on top of that. The work
 * tests pin down how date ranges are cut: the start counts from the beginning of its day and the
 * end day is included whole.
 */
package com.drasania.hibernate.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.drasania.hibernate.model.PnAssignmentWork;
import com.drasania.hibernate.model.PnGroup;
import com.drasania.hibernate.model.PnLabel;
import com.drasania.hibernate.model.PnObject;
import com.drasania.hibernate.model.PnObjectHasLabel;
import com.drasania.hibernate.model.PnObjectHasLabelPK;
import com.drasania.hibernate.model.PnObjectType;
import com.drasania.test.TestBase;
import com.drasania.view.pages.portfolio.BusinessPortfolioViewTest;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.Test;

/**
 * The object, label and assignment-work services, called through the running webapp's Spring
 * context.
 */
public class ObjectLabelWorkServicesTest extends TestBase {

	private static ServiceFactory services() {
		return ServiceFactory.getInstance();
	}

	private static Date at(String dateTime) throws Exception {
		// Parses in the default time zone with minute precision, as every work time below is
		// given.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dateTime);
	}

	private static Map<Integer, Integer> parents(Integer... ids) throws Exception {
		// Copies into a TreeMap so toString lists the child ids in ascending order for the
		// assertions.
		return new TreeMap<Integer, Integer>(ServiceFactory.getInstance().getPnObjectService().getChildParentMap(new HashSet<Integer>(Arrays.asList(ids))));
	}

	@Test
	public void objectLookUpsAnswerFromStoredSpaces() throws Exception {
		BusinessPortfolioViewTest.storePortfolio();
		IPnObjectService objects = services().getPnObjectService();
		// Ids come from one sequence: two generateNewId calls give first and first + 1, and the
		// next saveObject takes first + 2.
		Integer first = objects.generateNewId();
		assertEquals(first + 1, (int) objects.generateNewId());
		Integer created = objects.saveObject(new PnObject(null, new PnObjectType("task"), "Write"));
		assertEquals(first + 2, (int) created);
		assertEquals("task", objects.getObjectByObjectId(created).getPnObjectType().getObjectType());
		assertEquals("business", objects.getObjectTypeBySpaceId(100));
		Map<Integer, PnObject> shared = objects.getSpaceObjectListForPerson(2, 1);
		assertEquals("[100]", shared.keySet().toString());
		assertEquals(2, shared.get(100).getPnGroups().size());
		Map<Integer, PnObject> children = objects.getAllChildSpaces(100);
		// The child-space map includes the business 100 itself along with 110.
		assertEquals("[100, 110]", new TreeSet<Integer>(children.keySet()).toString());
		assertEquals("Apollo", children.get(110).getName());
		PnGroup reviewers = objects.getAllGropsForSpaceObject(new HashSet<Integer>(Arrays.asList(110))).get(110).getPnGroups().iterator().next();
		assertEquals("Reviewers", reviewers.getGroupName());
		assertEquals("Acme", reviewers.getPnObject().getName());
		assertEquals(0, reviewers.getIsOwner());
		// The portfolio view goes one level deeper and also includes 111 under 110.
		assertEquals("[100, 110, 111]", new TreeSet<Integer>(objects.getAllChildSpacesForPortfolioView(Arrays.asList(100)).keySet()).toString());
		assertEquals("[100, 200]", new TreeSet<Integer>(objects.getAllChildSpacesForPortfolioViewBlank(Arrays.asList(100, 200)).keySet()).toString());
		sql("INSERT INTO PN_OBJECT_HAS_LABEL (OBJECT_ID, LABEL_ID) VALUES (200, 7), (210, 7), (110, 7)");
		// Label 7 is also on 110, but only 200 and the labelled space 210 are returned for the
		// root 200.
		assertEquals("[200, 210]", new TreeSet<Integer>(objects.getAllChildSpacesForPortfolioViewForLabel(Arrays.asList(200), 7).keySet()).toString());
		// With only 100 and 110 asked for, 110 maps to 100.
		assertEquals("{110=100}", parents(100, 110).toString());
	}

	@Test
	public void aFailedSaveIsNotReportedAsStored() throws Exception {
		IPnObjectService objects = services().getPnObjectService();
		// Without the sequence function no id can be drawn, so saveObject must throw a
		// RuntimeException; if it returns instead, fail reports the id it claimed.
		sql("DROP FUNCTION GET_NEXT_SEQ_VALUE");
		try {
			fail("stored as " + objects.saveObject(new PnObject(null, new PnObjectType("task"), "Write")));
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void aSubProjectGoesUnderItsSuperspaceProject() throws Exception {
		BusinessPortfolioViewTest.storePortfolio();
		// Each id maps to its nearest ancestor within the set: 111 to 110 when 110 is present.
		assertEquals("{110=100, 111=110}", parents(100, 110, 111).toString());
		// Without 110 in the set, 111 maps to 100.
		assertEquals("{111=100}", parents(100, 111).toString());
		// A single space has no parent within the set, so the map is empty.
		assertEquals("{}", parents(110).toString());
	}

	@Test
	public void labelsAndObjectLabelsAreStoredAndLookedUp() throws Exception {
		IPnLabelService labels = services().getPnLabelService();
		IPnObjectHasLabelService objectLabels = ServiceFactory.getInstance().getPnObjectHasLabelService();
		Integer[] ids = new Integer[3];
		for (int i = 0; i < 3; i++) {
			PnLabel label = new PnLabel();
			label.setLabelName(new String[] { "Red", "Blue", "Green" }[i]);
			// Red and Blue belong to domain 1 and Green to domain 2.
			label.setDomainId(i < 2 ? 1 : 2);
			label.setCreatedBy(1);
			label.setCreatedOn(new Timestamp(System.currentTimeMillis()));
			label.setIsShared(0);
			label.setRecordStatus("A");
			ids[i] = labels.saveLabel(label);
		}
		PnLabel blue = labels.getLabel(ids[1]);
		blue.setLabelName("Navy");
		labels.updateLabel(blue);
		// After the rename the domain-1 labels come back ordered by name.
		assertEquals("[Navy, Red]", names(labels.getLabels(1)));
		// Returns Green's id as text for person 1 in domain 2.
		assertEquals(String.valueOf(ids[2]), labels.getMaxUserLabelId(1, 2));
		for (int objectId : new int[] { 110, 210 }) {
			objectLabels.saveObjectHasLabel(new PnObjectHasLabel(new PnObjectHasLabelPK(objectId, ids[0]), 100, "A"));
		}
		PnObjectHasLabelPK navyOn110 = objectLabels.saveObjectHasLabel(new PnObjectHasLabel(new PnObjectHasLabelPK(110, ids[1]), 100, "A"));
		assertEquals("[Navy, Red]", names(labels.getLabelsForObject(110, 1)));
		// Red is used on 110 and 210 and Navy only on 110, so Red comes first with a usage count
		// of 2.
		assertEquals("[Red, Navy]", names(labels.getMaxUsedLabels(1)));
		assertEquals(2, labels.getMaxUsedLabels(1).get(0).getUsageCount().intValue());
		objectLabels.updateObjectHasLabel(new PnObjectHasLabel(navyOn110, 100, "D"));
		assertEquals("D", objectLabels.getObjectHasLabel(navyOn110).getRecordStatus());
		// The link with status "D" no longer counts as a label of 110.
		assertEquals("[Red]", names(labels.getLabelsForObject(110, 1)));
		assertEquals("[Red]", names(labels.getLabelIds(1)));
		// findByObjectId still returns the link with status "D".
		assertEquals(2, objectLabels.findByObjectId(110).size());
		objectLabels.deleteObjectHasLabel(objectLabels.getObjectHasLabel(navyOn110));
		// After deleting the Navy link, the two Red links remain.
		assertEquals(2, objectLabels.findAll().size());
		labels.deleteLabel(labels.getLabel(ids[2]));
		assertNull(labels.getLabel(ids[2]));
	}

	private static String names(List<PnLabel> labels) {
		StringBuilder names = new StringBuilder();
		for (PnLabel label : labels) {
			names.append(names.length() == 0 ? "" : ", ").append(label.getLabelName());
		}
		return "[" + names + "]";
	}

	/**
	 * alice (1) works on task 300 in project 110 and on form entry 301 in 210; bob (2) on 300.
	 */
	private static IPnAssignmentWorkService storeWork() throws Exception {
		BusinessPortfolioViewTest.storePortfolio();
		sql("INSERT INTO PN_OBJECT (OBJECT_ID, OBJECT_TYPE) VALUES (300, 'task'), (301, 'form_data')");
		// Task 300 has charge code 9 for both people; the form entry 301 in space 210 has none.
		sql("INSERT INTO PN_ASSIGNMENT (SPACE_ID, PERSON_ID, OBJECT_ID, CHARGE_CODE_ID) VALUES (110, 1, 300, 9), (210, 1, 301, NULL), (110, 2, 300, 9)");
		IPnAssignmentWorkService work = services().getPnAssignmentWorkService();
		// Each row gives person, object, work start and hours.
		Object[][] rows = { { 1, 300, "2024-03-04 09:00", "3" }, { 1, 300, "2024-03-05 18:00", "2" }, { 1, 301, "2024-03-05 08:00", "1.5" },
				{ 2, 300, "2024-03-04 10:00", "4" }, { 1, 300, "2024-03-06 00:00", "5" }, { 1, 301, "2024-03-03 23:59", "7" } };
		for (Object[] row : rows) {
			PnAssignmentWork entry = new PnAssignmentWork((Integer) row[0], at((String) row[2]), new BigDecimal((String) row[3]));
			entry.setObjectId((Integer) row[1]);
			// Work end equals work start, so each entry sits on a single day.
			entry.setWorkEnd(entry.getWorkStart());
			// Only the form-entry work is tied to weblog entry 77, giving it two entries.
			entry.setWeblogEntryId((Integer) row[1] == 301 ? 77 : null);
			work.saveAssignmentWork(entry);
		}
		return work;
	}

	@Test
	public void workIsStoredAndTotalled() throws Exception {
		IPnAssignmentWorkService work = storeWork();
		// Of weblog 77's two entries, the one at index 1 is the 1.5 hours of March 5.
		PnAssignmentWork entry = work.getWeblogEntryWorkCaptureEntries(77).get(1);
		// Amounts come back with scale 2.
		assertEquals(new BigDecimal("1.50"), entry.getWork());
		entry.setWork(new BigDecimal("2.5"));
		work.updateAssignmentWork(entry);
		assertEquals(new BigDecimal("2.50"), work.getWorkDetailsById(entry.getAssignmentWorkId()).getWork());
		// alice's hours on task 300: 3 + 2 + 5 = 10.
		assertEquals(new BigDecimal("10.00"), work.getTotalAssignmentWorkOfObject(300, 1));
		// March 4 through March 5 gives 3 + 2 = 5; the 5 hours at March 6 00:00 lie outside.
		assertEquals(new BigDecimal("5.00"), work.getAssignmentWorkOfObjectOnDate(300, 1, at("2024-03-04 00:00"), at("2024-03-05 00:00")));
		// Limited to space 110, so the 2.5 hours on form entry 301 in space 210 are left out.
		assertEquals(new BigDecimal("5.00"), work.getAssignmentWorkOfUserOnDate(1, 110, at("2024-03-04 00:00"), at("2024-03-05 00:00")));
		// Three rows for space 110 and code 9: alice on March 4 (3), alice on March 5 (2) and bob
		// on March 4, whose 4.00 is the third.
		List<PnAssignmentWork> totals = work.getTotalWorkByDate(new Integer[] { 1, 2 }, at("2024-03-04 00:00"), at("2024-03-05 00:00"), 110, 9);
		assertEquals(3, totals.size());
		assertEquals(new BigDecimal("4.00"), totals.get(2).getWork());
		// Without space and code filters, alice's March 4 and March 5 work gives two rows.
		assertEquals(2, work.getTotalWorkByDate(new Integer[] { 1 }, at("2024-03-04 00:00"), at("2024-03-05 00:00"), null, null).size());
		// The 7 hours at March 3 23:59 and the 3 hours at March 4 09:00 fall in the range.
		assertEquals(2, work.getAssignmentWorkDetailsWithFilters(new Integer[] { 1 }, at("2024-03-03 00:00"), at("2024-03-04 00:00")).size());
		assertEquals(300, (int) work.getLastTaskId(1));
		// Person 3 has no work, so there is no last task.
		assertNull(work.getLastTaskId(3));
		work.deleteAssignmentWork(work.getAssignmentWork(entry.getAssignmentWorkId()));
		assertNull(work.getAssignmentWork(entry.getAssignmentWorkId()));
	}

	@Test
	public void rangesRunFromTheStartDayThroughTheWholeEndDay() throws Exception {
		IPnAssignmentWorkService work = storeWork();
		// The start counts from 00:00 of March 4, so 3 (March 4 09:00) + 2 + 1.5 on March 5 =
		// 6.50.
		assertEquals(new BigDecimal("6.50"), work.getAssignmentWorkOfUserOnDate(1, null, at("2024-03-04 12:00"), at("2024-03-05 00:00")));
		// 7 + 3 + 2 + 1.5 + 5 = 18.50, with both boundary entries included.
		assertEquals(new BigDecimal("18.50"), work.getAssignmentWorkOfUserOnDate(1, null, at("2024-03-03 23:59"), at("2024-03-06 00:00")));
		// One date covers the whole day: only the 2 hours of March 5 on task 300.
		assertEquals(new BigDecimal("2.00"), work.getAssignmentWorkOfObjectOnDate(300, 1, at("2024-03-05 12:00")));
		// A day with no work gives zero rather than null.
		assertEquals(BigDecimal.ZERO, work.getAssignmentWorkOfObjectOnDate(300, 1, at("2024-03-07 12:00")));
	}
}
