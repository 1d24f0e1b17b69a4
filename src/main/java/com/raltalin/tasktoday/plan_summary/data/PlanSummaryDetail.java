/*
 * Serializable value object for one plan entry, holding eleven strings such as content, date,
 * time, place, status, priority and a url; each getter and setter returns or stores its field
 * unchanged, with no parsing, defaults or validation.
 */
package com.raltalin.tasktoday.plan_summary.data;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID, Java computes one from the class shape, so changing the
 * fields breaks reading earlier serialized instances.
 */
@SuppressWarnings("serial")
public class PlanSummaryDetail implements Serializable{

	private String title;
	private String content;
	/**
	 * Date and time are kept as separate free-form strings; nothing here checks their format or
	 * joins them.
	 */
	private String date;
	private String time;
	private String place;
	private String status;
	private String remark;
	private String owner;
	private String priority;
	private String category;
	private String url;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getPlace() {
		return place;
	}
	public void setPlace(String place) {
		this.place = place;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getOwner() {
		return owner;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}
	public String getPriority() {
		return priority;
	}
	public void setPriority(String priority) {
		this.priority = priority;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
}
