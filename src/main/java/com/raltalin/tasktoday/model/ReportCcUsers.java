/*
 * Serializable record of one cc recipient of a report: user id, display name, email, date, first
 * and last names, owner and field1. It mirrors ReportToUsers field for field, with cc in place of
 * to.
 */
package com.raltalin.tasktoday.model;

import java.io.Serializable;

public class ReportCcUsers implements Serializable{
	/**
	 * Changing it stops earlier serialized instances from deserializing.
	 */
	private static final long serialVersionUID = 1L;
	//关联的抄送用户ID
	private String ccUserId;
	// 抄送人显示名称
	private String ccUserName;
	// 抄送人邮箱
	private String ccUserEmail;
	/**
	 * The date is a plain string; nothing here parses or checks its format.
	 */
	private String date;
	/**
	 * firstName and lastName are kept apart from ccUserName and never combined here.
	 */
	private String firstName;
	private String lastName;
	
	private String ownerId;
	
	private String field1;

	public String getCcUserEmail() {
		return ccUserEmail;
	}

	public String getCcUserId() {
		return ccUserId;
	}

	public String getCcUserName() {
		return ccUserName;
	}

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

	public void setCcUserEmail(String ccUserEmail) {
		this.ccUserEmail = ccUserEmail;
	}

	public void setCcUserId(String ccUserId) {
		this.ccUserId = ccUserId;
	}

	public void setCcUserName(String ccUserName) {
		this.ccUserName = ccUserName;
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
}
