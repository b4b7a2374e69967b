/*
 * Plain, unmapped bean that a caller fills through setters; nothing here reads the table named in
 * the class comment. The ids and text come from the stored post. The two counts and the read flag
 * are figures the caller works out and sets, and they default to 0 and false.
 */
package com.drasania.hibernate.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A message (PN_MESSAGES) posted about a target object, with the number of posts on that object
 * (totalCount), the number of comments on this post (totalBlogCount) and whether the person
 * viewing it has read it.
 */
public class PnMessages implements Serializable {

	private Integer messageId;

	/**
	 * Id of the object the post is about; objectType names that object's kind, and this class
	 * never checks the two against each other.
	 */
	private Integer targetObjectId;

	private String objectType;

	private String message;

	private String postedBy;

	/**
	 * A java.util.Date with no time zone of its own; formatting it for display is left to the
	 * reader.
	 */
	private Date postedOn;

	private int totalCount;

	private int totalBlogCount;

	private boolean messageRead;

	public Integer getMessageId() {
		return messageId;
	}

	public void setMessageId(Integer messageId) {
		this.messageId = messageId;
	}

	public Integer getTargetObjectId() {
		return targetObjectId;
	}

	public void setTargetObjectId(Integer targetObjectId) {
		this.targetObjectId = targetObjectId;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * The display name of the person who posted it.
	 */
	public String getPostedBy() {
		return postedBy;
	}

	public void setPostedBy(String postedBy) {
		this.postedBy = postedBy;
	}

	public Date getPostedOn() {
		return postedOn;
	}

	public void setPostedOn(Date postedOn) {
		this.postedOn = postedOn;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getTotalBlogCount() {
		return totalBlogCount;
	}

	public void setTotalBlogCount(int totalBlogCount) {
		this.totalBlogCount = totalBlogCount;
	}

	public boolean isMessageRead() {
		return messageRead;
	}

	public void setMessageRead(boolean messageRead) {
		this.messageRead = messageRead;
	}
}
