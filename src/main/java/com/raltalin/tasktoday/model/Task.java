/*
 * Serializable task record holding ids, type, dates, description, comment, scoring, priority, two
 * status values, planned and actual start and cost, and a detailStored marker. Several fields
 * start non-null or non-zero, so a freshly built Task differs from an all-null one. The class
 * stores every value as given and checks nothing.
 */
package com.raltalin.tasktoday.model;

import java.io.Serializable;

public class Task implements Serializable {
	/**
	 * Changing it makes tasks serialized before the change fail to read back.
	 */
	private static final long serialVersionUID = 1L;
	// 任务ID
	private String taskId;
	// 任务类型
	private String taskType = "1";
	// 日期
	private String date;
	// 需求描述
	private String description;
	// 实际工作完成情况
	private String comment;
	// 被评的分数
	private int score;
	// 被评分时间
	private String scoreTime;
	//评分状态
	private int checkState;
	// 优先级
	private int priority = 3;
	// 任务拥有者的ID
	private String userId;
	private String field1;
	// 任务名称
	private String title;
	// 任务状态
	private int status;
	// 日程安排中的任务状态
	private int taskStatus;
	// 计划开始日期时间
	private String beginTime;
	// 实际开始日期时间
	private String actualbegintime = "";
	// 计划耗时
	private int costTime;
	// 实际耗时
	private int actualcosttime;
	//拥有者ID
	private String ownerId;

	//已保存细节项目
	private String detailStored = "No";

	/**
	 * A new Task returns "" here but null from getBeginTime, so empty and null checks give
	 * different answers for the two start fields.
	 */
	public String getActualbegintime() {
		return actualbegintime;
	}

	public int getActualcosttime() {
		return actualcosttime;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public int getCheckState() {
		return checkState;
	}

	public String getComment() {
		return comment;
	}

	/**
	 * costTime and actualcosttime are plain ints that start at 0, with no unit or conversion in
	 * this class.
	 */
	public int getCostTime() {
		return costTime;
	}

	public String getDate() {
		return date;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Starts as "No" rather than null; setDetailStored accepts any string.
	 */
	public String getDetailStored() {
		return detailStored;
	}

	public String getField1() {
		return field1;
	}

	public String getOwnerId() {
		return ownerId;
	}

	/**
	 * Reads 3 on a new Task until setPriority is called; no range is enforced.
	 */
	public int getPriority() {
		return priority;
	}

	public int getScore() {
		return score;
	}

	public String getScoreTime() {
		return scoreTime;
	}

	public int getStatus() {
		return status;
	}

	public String getTaskId() {
		return taskId;
	}

	/**
	 * Separate from getStatus; the two are never synced here.
	 */
	public int getTaskStatus() {
		return taskStatus;
	}

	/**
	 * Returns "1" for a new Task, not null.
	 */
	public String getTaskType() {
		return taskType;
	}

	public String getTitle() {
		return title;
	}

	public String getUserId() {
		return userId;
	}

	public void setActualbegintime(String actualbegintime) {
		this.actualbegintime = actualbegintime;
	}

	public void setActualcosttime(int actualcosttime) {
		this.actualcosttime = actualcosttime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public void setCheckState(int checkState) {
		this.checkState = checkState;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setCostTime(int costTime) {
		this.costTime = costTime;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDetailStored(String detailStored) {
		this.detailStored = detailStored;
	}

	public void setField1(String field1) {
		this.field1 = field1;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setScoreTime(String scoreTime) {
		this.scoreTime = scoreTime;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public void setTaskStatus(int taskStatus) {
		this.taskStatus = taskStatus;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
