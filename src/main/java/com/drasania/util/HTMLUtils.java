/*
 * Escapes text for HTML element content and for quoted attribute values.
 */
package com.drasania.util;

/**
 * HTML helpers.
 */
public class HTMLUtils {

	/**
	 * Escapes the characters that would otherwise be read as markup; null gives "".
	 */
	public static String escape(String value) {
		if (value == null) {
			return "";
		}
		// For example, a<b & "c" gives a&lt;b &amp; &quot;c&quot;. Escaping twice escapes the
		// ampersands again.
		StringBuilder sb = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
