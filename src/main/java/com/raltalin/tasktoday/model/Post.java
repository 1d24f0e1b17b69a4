/*
 * Serializable mail-style post with an id, sender, subject, content, date, box type, flags,
 * status, color and owner, plus lists of attachments, to-users and cc-users. ImageViewerActivity
 * receives it as the "data" intent extra and sizes its image array from getAttachments().size(),
 * using each list index as a gallery position. Every object held in these fields, list elements
 * included, must be Serializable for that extra to work.
 */
package com.raltalin.tasktoday.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Post implements Serializable {
	/**
	 * Changing it makes posts serialized before the change unreadable.
	 */
	private static final long serialVersionUID = 1L;
	// 公文ID
	private String id;
	// 发件人的信息
	private User fromUser = new User();
	// 邮件主题
	private String subject;
	// 邮件内容
	private String content;
	// isAttached 是否带附件
	private boolean isAttached;
	// 日期
	private String date;
	// 邮件类型 inbox, outbox
	private String boxType;
	//是否为新邮件
	private boolean isNew;
	//是否是收藏的发件箱邮件
	private boolean isStoredSend;
	//邮件状态
	private String status;
	//颜色
	private String color;
	//发件人用户ID
	private String fromUserId;
	//拥有者用户ID
	private String ownerId;
	//是否是群发邮件
	private boolean isGroup;
	
	private String field1;
	
	private int checkState;
	//附件列表
	private ArrayList attachments = new ArrayList();
	//收件人列表
	private ArrayList toUsers = new ArrayList();
	//抄送用户列表
	private ArrayList ccUsers = new ArrayList();

	/**
	 * Returns the live list under an unchecked element type. Because setAttachments takes a raw
	 * ArrayList, a non-Attachment stored there surfaces as a ClassCastException only later, when a
	 * caller such as ImageViewerActivity reads an element as Attachment.
	 */
	public ArrayList<Attachment> getAttachments() {
		return attachments;
	}

	public String getBoxType() {
		return boxType;
	}


	public ArrayList<User> getCcUsers() {
		return ccUsers;
	}


	public int getCheckState() {
		return checkState;
	}

	public String getColor() {
		return color;
	}

	public String getContent() {
		return content;
	}

	public String getDate() {
		return date;
	}

	public String getField1() {
		return field1;
	}

	/**
	 * A new Post never returns null here, since fromUser starts as an empty User, but setFromUser
	 * can store null.
	 */
	public User getFromUser() {
		return fromUser;
	}

	public String getFromUserId() {
		return fromUserId;
	}

	public String getId() {
		return id;
	}

	/**
	 * Kept apart from the attachments list; nothing here keeps the flag in step with the list's
	 * size.
	 */
	public boolean getIsAttached() {
		return isAttached;
	}

	public boolean getIsGroup() {
		return isGroup;
	}

	public boolean getIsNew() {
		return isNew;
	}

	public boolean getIsStoredSend() {
		return isStoredSend;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public String getStatus() {
		return status;
	}

	public String getSubject() {
		return subject;
	}

	public ArrayList<User> getToUsers() {
		return toUsers;
	}

	public void setAttachments(ArrayList attachments) {
		this.attachments = attachments;
	}

	public void setBoxType(String boxType) {
		this.boxType = boxType;
	}


	public void setCcUsers(ArrayList ccUsers) {
		this.ccUsers = ccUsers;
	}

	public void setCheckState(int checkState) {
		this.checkState = checkState;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDate(String date) {
		this.date = date;
	}


	public void setField1(String field1) {
		this.field1 = field1;
	}

	public void setFromUser(User fromUser) {
		this.fromUser = fromUser;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsAttached(boolean isAttached) {
		this.isAttached = isAttached;
	}

	public void setIsGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}

	public void setIsNew(boolean isNew) {
		this.isNew = isNew;
	}

	public void setIsStoredSend(boolean isStoredSend) {
		this.isStoredSend = isStoredSend;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setToUsers(ArrayList toUsers) {
		this.toUsers = toUsers;
	}

}
