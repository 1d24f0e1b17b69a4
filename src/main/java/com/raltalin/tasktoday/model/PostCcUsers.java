/*
 * Links a post, by postId and box type, to one cc user, holding the user's id, display name, first
 * and last names, owner and field1. Unlike ReportCcUsers, it is not Serializable.
 */
package com.raltalin.tasktoday.model;

public class PostCcUsers {
	//公文ID
	private String postId;
	//inbox, outbox
	private String boxType;
	//关联的抄送用户ID
	private String ccUserId;
	// 抄送人显示名称
	private String ccUserName;
	/**
	 * Stored apart from ccUserName; no method builds one from the other.
	 */
	private String firstName;
	private String lastName;
	
	private String ownerId;
	
	private String field1;

	public String getBoxType() {
		return boxType;
	}

	public String getCcUserId() {
		return ccUserId;
	}

	public String getCcUserName() {
		return ccUserName;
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

	public String getPostId() {
		return postId;
	}

	/**
	 * Setters store values as given, with no check on boxType.
	 */
	public void setBoxType(String boxType) {
		this.boxType = boxType;
	}

	public void setCcUserId(String ccUserId) {
		this.ccUserId = ccUserId;
	}

	public void setCcUserName(String ccUserName) {
		this.ccUserName = ccUserName;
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

	public void setPostId(String postId) {
		this.postId = postId;
	}
}
