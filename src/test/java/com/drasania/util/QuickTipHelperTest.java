/*
 * Checks that a quick tip's text is shown until the current person hides it, that hiding stores
 * "close" as that person's property, and that another person still gets the tip. Each call reads
 * the person bindSession put on the thread, and @After unbinds it.
 */
package com.drasania.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drasania.security.SessionManager;
import com.drasania.test.TestBase;

import org.junit.After;
import org.junit.Test;

public class QuickTipHelperTest extends TestBase {

	private static final String TOKEN = "prm.global.quicktip.welcome";

	@After
	public void unbind() {
		SessionManager.unbind();
	}

	@Test
	public void tipShowsUntilThePersonHidesIt() throws Exception {
		addPerson(1, "alice", "Alice Smith");
		addPerson(2, "bob", "Bob Jones");
		bindSession("alice");
		assertTrue(QuickTipHelper.getTip(TOKEN).contains("Welcome! Use the portfolio"));
		assertTrue(QuickTipHelper.hideTip(TOKEN));
		assertEquals("", QuickTipHelper.getTip(TOKEN));
		assertEquals("close", queryValue("SELECT PROPERTY_VALUE FROM PN_PERSON_PROPERTY WHERE PERSON_ID = 1"));
		bindSession("bob");
		assertTrue(QuickTipHelper.getTip(TOKEN).contains("Welcome!"));
	}
}
