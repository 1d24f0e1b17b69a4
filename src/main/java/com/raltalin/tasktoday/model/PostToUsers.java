package com.raltalin.tasktoday.model;

/**
 * Ties one recipient to a post in a given box. The positional inserts (CommonDao.getPostToUsersSql,
 * MailParser.appendToUserValues) give the values in the order of the columns, which CommonDao
 * sorts by name, so add no other field: PostToUsersDao excludes none.
 */
public class PostToUsers {
	//inbox, outbox
	private String boxType;

	private String field1;

	private String firstName;

	private String lastName;

	private String ownerId;
	//公文ID
	private String postId;
	//关联的收件用户ID
	private String toUserId;
	// 收件人显示名称
	private String toUserName;

	public String getBoxType() {
		return boxType;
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

	public String getToUserId() {
		return toUserId;
	}

	public String getToUserName() {
		return toUserName;
	}

	public void setBoxType(String boxType) {
		this.boxType = boxType;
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

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}

	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}
}
