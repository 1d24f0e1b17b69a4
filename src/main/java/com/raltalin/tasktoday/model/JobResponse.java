package com.raltalin.tasktoday.model;

/**
 * One row of the job responsibility list. A row without dutyid is a section header; a row with
 * one is a duty, which also carries priority, type and its cycle.
 */
public class JobResponse {
	private String id;
	// 职责标题
	private String title;
	private int status;
	private String dateCreated;
	// 职责ID, 标题行为 null
	private String dutyid;
	private int priority;
	private int type;
	// 周期
	private Cycle cycle;
	// 周期说明
	private String cycleTitle;

	public String getCycleTitle() {
		return cycleTitle;
	}

	public String getDutyid() {
		return dutyid;
	}

	public String getTitle() {
		return title;
	}

	public void setCycle(Cycle cycle) {
		this.cycle = cycle;
	}

	public void setCycleTitle(String cycleTitle) {
		this.cycleTitle = cycleTitle;
	}

	public void setDateCreated(String dateCreated) {
		this.dateCreated = dateCreated;
	}

	public void setDutyid(String dutyid) {
		this.dutyid = dutyid;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}
}
