package com.raltalin.tasktoday.model;

/**
 * A user's summary of one day. Every field is a column of the TaskSummary table, keyed by ownerId
 * and date, so declare no other field (TaskSummaryDao excludes none). review and submitTime start
 * empty because callers read them without a null check.
 */
public class TaskSummary {
	private String id;
	// 拥有者ID
	private String ownerId;
	// 日期 yyyy-MM-dd
	private String date;
	// 回顾
	private String review = "";
	// 问题
	private String problem;
	// 计划
	private String plan;
	// 提交时间
	private String submitTime = "";

	public String getDate() {
		return date;
	}

	public String getId() {
		return id;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public String getPlan() {
		return plan;
	}

	public String getProblem() {
		return problem;
	}

	public String getReview() {
		return review;
	}

	public String getSubmitTime() {
		return submitTime;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public void setPlan(String plan) {
		this.plan = plan;
	}

	public void setProblem(String problem) {
		this.problem = problem;
	}

	public void setReview(String review) {
		this.review = review;
	}

	public void setSubmitTime(String submitTime) {
		this.submitTime = submitTime;
	}
}
