package com.raltalin.tasktoday.model;

import java.io.Serializable;

/**
 * One plan or summary of a period, as TabPlanSummaryContent shows it from the "data" extra.
 * dateCreated and dateModified start empty, since the screen reads them without a null check.
 */
public class PlanSummary implements Serializable {
	/**
	 * Kept at 1 so serialized copies stay readable after fields are added.
	 */
	private static final long serialVersionUID = 1L;
	// week, month, season, halfyear, year
	private String type;
	private String year;
	// plan 或 summary
	private String category;
	private String beginDate;
	private String endDate;
	private String dateCreated = "";
	private String dateModified = "";
	// HTML 内容
	private String content;

	public String getBeginDate() {
		return beginDate;
	}

	public String getCategory() {
		return category;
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

	public String getEndDate() {
		return endDate;
	}

	public String getType() {
		return type;
	}

	public String getYear() {
		return year;
	}
}
