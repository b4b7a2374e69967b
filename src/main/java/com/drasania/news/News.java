/*
 * Holds one news item as read by NewsManager, which sets the package-private fields directly. Only
 * getters are public, and the post date is formatted on each call.
 */
package com.drasania.news;

import com.drasania.util.DateFormat;

import java.io.Serializable;
import java.util.Date;

/**
 * A news item posted in a space.
 */
public class News implements Serializable {

	String id;

	String topic;

	String message;

	String postedByName;

	Date postedOn;

	public String getID() {
		return id;
	}

	public String getTopic() {
		return topic;
	}

	public String getMessage() {
		return message;
	}

	public String getPostedByName() {
		return postedByName;
	}

	/**
	 * The day it was posted in the signed-in person's date format.
	 */
	public String getPostedOnString() {
		// The date is formatted at each call through the shared DateFormat instance rather than
		// stored as text.
		return DateFormat.getInstance().formatDate(postedOn);
	}
}
