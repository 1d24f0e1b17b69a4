/*
 * Describes a repeating schedule: a type, start date, start and end times, the days it applies to,
 * two integer units and owner data. The class only stores values and checks none of them.
 */
package com.raltalin.tasktoday.model;

import java.util.ArrayList;

public class Cycle {

	
	/**
	 * Starts as an empty list, and getDays hands back this same list, so adding to the returned
	 * list changes the Cycle; setDays can swap in another list or null.
	 */
	private ArrayList days = new ArrayList();
	
	/**
	 * unitdate and unitweek read 0 until set.
	 */
	private int unitdate;
	
	private int unitweek;
	
	//周期类型
	private String type;
	
	//开始日期
	private String begindate;
	
	//开始时间
	private String begintime;
	
	//结束时间
	private String endtime;
	
	//拥有者用户ID
	private String ownerId;
	
	private String field1;

	public String getBegindate() {
		return begindate;
	}

	public String getBegintime() {
		return begintime;
	}

	public ArrayList getDays() {
		return days;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getField1() {
		return field1;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public String getType() {
		return type;
	}

	public int getUnitdate() {
		return unitdate;
	}

	public int getUnitweek() {
		return unitweek;
	}

	public void setBegindate(String begindate) {
		this.begindate = begindate;
	}

	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}

	public void setDays(ArrayList days) {
		this.days = days;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public void setField1(String field1) {
		this.field1 = field1;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUnitdate(int unitdate) {
		this.unitdate = unitdate;
	}

	public void setUnitweek(int unitweek) {
		this.unitweek = unitweek;
	}
}
