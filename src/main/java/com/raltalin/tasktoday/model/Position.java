/*
 * Holds one position as plain data, each field with a getter and a setter that only read or assign
 * it. It is Serializable with a fixed serialVersionUID of 1, so it can be written to an object
 * stream and read back.
 */
package com.raltalin.tasktoday.model;

import java.io.Serializable;

/**
 * A position. zh_cn and en_us hold language-specific text alongside title.
 */
public class Position implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String ownerId;
	private String title;
	private String field1;
	/**
	 * Set apart from title; no getter falls back to title when either of these is null.
	 */
	private String zh_cn;
	private String en_us;
	
	public String getEn_us() {
		return en_us;
	}

	public String getField1() {
		return field1;
	}

	public String getId() {
		return id;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public String getTitle() {
		return title;
	}

	public String getZh_cn() {
		return zh_cn;
	}

	public void setEn_us(String en_us) {
		this.en_us = en_us;
	}

	public void setField1(String field1) {
		this.field1 = field1;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setZh_cn(String zh_cn) {
		this.zh_cn = zh_cn;
	}
}
