/*
 * Base of one set of mobile pages, adding getRequestParameter as another name for
 * BasePage.getParameter.
 */
package com.drasania.view.pages.m.base;

import com.drasania.view.pages.base.BasePage;

/**
 * Base of the mobile pages.
 */
public abstract class MBasePage extends BasePage {

	public String getRequestParameter(String name) {
		return getParameter(name);
	}
}
