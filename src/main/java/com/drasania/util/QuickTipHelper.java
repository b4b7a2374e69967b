package com.drasania.util;

import com.drasania.base.property.PropertyProvider;
import com.drasania.channel.ScopeType;
import com.drasania.persistence.PersistenceException;
import com.drasania.resource.PersonProperty;
import com.drasania.security.SessionManager;

public class QuickTipHelper {

	private static final String QUICKTIPS_PROPERTY_CONTEXT = "com.drasania.global.quicktips";

	/**
	 * Given a key, finds the quick tip property and determines if the
	 * person has hidden the tip. If it isn't hidden, returns markup that
	 * shows the quick tip together with a close control.
	 * 
	 * @param token key for the quick tip
	 * @return quick tip markup, or an empty string if the tip is hidden
	 */
	public static String getTip(String token) {
		String data = "";
		PersonProperty props = new PersonProperty();
		props.setScope(ScopeType.GLOBAL.makeScope(SessionManager.getUser()));

		String[] quickTipsProps = props.get(QUICKTIPS_PROPERTY_CONTEXT, token);
		
		// A missing or empty stored value counts as "true", so every tip shows until the person
		// hides it.
		String showQuickTipProp = quickTipsProps != null && quickTipsProps.length > 0 ?
				quickTipsProps[0] : "true";
		
		// Only the exact string "true" shows the tip; the "close" written by hideTip, or any other
		// value, hides it.
		if (showQuickTipProp != null && showQuickTipProp.equals("true")) {
			data = "<span class=\"information\">" + PropertyProvider.get(token) + 
				"</span>" +
				"<span class=\"closenotes\" onclick=\"closeQuickTip('"+ token +"');\">X</span>";
		}
		return data;
	}
	
	
	/**
	 * Set the value of the property to closed, which should hide it.
	 * @param token key for the quick tip
	 * @return true if the property was stored, false otherwise
	 */
	public static boolean hideTip(String token) {
		PersonProperty property = new PersonProperty();
		// Must match the scope in getTip, or hiding would not affect what getTip reads.
		property.setScope(ScopeType.GLOBAL.makeScope(SessionManager.getUser()));
		
		try {
			property.replace(QUICKTIPS_PROPERTY_CONTEXT, token, "close");
			return true;
		} catch (PersistenceException pnetEx) {
			// Storage failures are reported as false rather than thrown.
			return false;
		}
	}
}
