/*
 * Holds three strings for a feedback item, a file url, a thumb and an xfileName, with plain
 * getters and setters and no checks.
 */
package com.raltalin.tasktoday.model;

public class Feedback {
	private String fileUrl;
	private String thumb;
	private String xfileName;
	
	public String getFileUrl() {
		return fileUrl;
	}
	public String getThumb() {
		return thumb;
	}
	public String getXfileName() {
		return xfileName;
	}
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	public void setXfileName(String xfileName) {
		this.xfileName = xfileName;
	}
}
