/*
 * Serializable record of one file attached to a post, holding its name, size, owner and location
 * fields. ImageViewerActivity loads each attachment's url by its index in the post's list. The
 * record travels inside a Post passed as an intent extra.
 */
package com.raltalin.tasktoday.model;

import java.io.Serializable;

public class Attachment implements Serializable {
	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	// 原始文件名称
	private String fileName;
	// 文件大小
	private int fileSize;
	// 服务器完整路径
	private String url;
	// 公文ID
	private String postId;
	// 邮件类型 inbox, outbox
	private String boxType;
	//拥有者用户ID
	private String ownerId;
	
	private String field1;
	
	/**
	 * Kept apart from url; nothing here fills one from the other.
	 */
	private String localPath;
	

	public String getBoxType() {
		return boxType;
	}

	public String getField1() {
		return field1;
	}

	public String getFileName() {
		return fileName;
	}

	public int getFileSize() {
		return fileSize;
	}

	public String getLocalPath() {
		return localPath;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public String getPostId() {
		return postId;
	}

	public String getUrl() {
		return url;
	}

	public void setBoxType(String boxType) {
		this.boxType = boxType;
	}

	public void setField1(String field1) {
		this.field1 = field1;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
