/*
 * Holds one note as plain data: each of the twelve fields has a getter and a setter that only read
 * or assign it, with no checks, so any value, null included, is kept as given.
 */
package com.raltalin.tasktoday.model;

import java.io.Serializable;

/**
 * A note of the current user. Each field except serialVersionUID is a column of the Note table,
 * keyed by ownerId and noteId.
 */
public class Note implements Serializable {
	/**
	 * Fixed at 1, so a Note serialized before a compatible field change still reads back; a field
	 * that is gone is dropped and a new one gets its default.
	 */
	private static final long serialVersionUID = 1L;
	// 便签ID
	private String noteId;
	// 拥有者ID
	private String ownerId;
	// 标题
	private String title;
	// 内容
	private String content;
	private String url;
	// 状态
	private int status;
	// 创建日期
	private String dateCreated;
	// 修改日期
	private String dateModified;
	/**
	 * These three are kept apart from ownerId, and nothing here fills them from it or checks them
	 * against it.
	 */
	private String userId;
	private String userEmail;
	private String userTitle;
	// 选中状态, 1 为选中
	private int checkState;

	/**
	 * An int field defaults to 0, so a new Note is unselected, and its status is 0, until the
	 * setters are called.
	 */
	public int getCheckState() {
		return checkState;
	}

	public String getContent() {
		return content;
	}

	public String getDateCreated() {
		return dateCreated;
	}

	public String getDateModified() {
		return dateModified;
	}

	public String getNoteId() {
		return noteId;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public int getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserTitle() {
		return userTitle;
	}

	public void setCheckState(int checkState) {
		this.checkState = checkState;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDateCreated(String dateCreated) {
		this.dateCreated = dateCreated;
	}

	public void setDateModified(String dateModified) {
		this.dateModified = dateModified;
	}

	public void setNoteId(String noteId) {
		this.noteId = noteId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserTitle(String userTitle) {
		this.userTitle = userTitle;
	}
}
