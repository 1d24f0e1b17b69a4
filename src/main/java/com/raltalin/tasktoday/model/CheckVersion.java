/*
 * Plain holder for the result of a version check: status, prompt text, level, changelog and
 * download target, plus owner and field1, all strings that stay null until set.
 */
package com.raltalin.tasktoday.model;

/**
 * Unlike Post or Task, this class is not Serializable, so it cannot be put into an intent as a
 * Serializable extra.
 */
public class CheckVersion  {
	
	//检查版本结果
	private String status;
	// 升级提示语
	private String text;
	// 升级级别
	private String level;
	// 升级信息描述
	private String changelog;
	// 升级包下载地址
	private String target;
	
	private String ownerId;

	
	private String field1;

	public String getChangelog() {
		return changelog;
	}

	public String getField1() {
		return field1;
	}

	public String getLevel() {
		return level;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public String getStatus() {
		return status;
	}

	public String getTarget() {
		return target;
	}

	public String getText() {
		return text;
	}

	public void setChangelog(String changelog) {
		this.changelog = changelog;
	}

	public void setField1(String field1) {
		this.field1 = field1;
	}


	public void setLevel(String level) {
		this.level = level;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public void setText(String text) {
		this.text = text;
	}
}
