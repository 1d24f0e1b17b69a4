/*
 * Serializable record of one to-recipient of a report, with the user's id, display name, email, a
 * date string, first and last names, owner and field1. Its shape matches ReportCcUsers, but the
 * two share no supertype besides Serializable and Object, so code handles them alike only by
 * matching names.
 */
package com.raltalin.tasktoday.model;

import java.io.Serializable;

public class ReportToUsers implements Serializable {
	/**
	 * Keep this value unchanged so reports serialized earlier still read back.
	 */
	private static final long serialVersionUID = 1L;
	//关联的收件人用户ID
	private String toUserId;
	// 收件人显示名称
	private String toUserName;
	// 收件人邮箱
	private String toUserEmail;
	private String date;
	/**
	 * Names are stored apart from toUserName; no method joins them.
	 */
	private String firstName;
	private String lastName;
	
	private String ownerId;
	
	private String field1;

	public String getDate() {
		return date;
	}

	public String getField1() {
		return field1;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public String getToUserEmail() {
		return toUserEmail;
	}

	public String getToUserId() {
		return toUserId;
	}

	public String getToUserName() {
		return toUserName;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setField1(String field1) {
		this.field1 = field1;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public void setToUserEmail(String toUserEmail) {
		this.toUserEmail = toUserEmail;
	}

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}

	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}

}
