/*
 * Serializable description of one home-screen tab: module, icon, url, owner, field1, and zh_cn and
 * en_us labels. Each getter returns the stored value unchanged, so a field never set reads null.
 */
package com.raltalin.tasktoday.model;

import java.io.Serializable;

public class HomeTab implements Serializable {
	/**
	 * Must stay the same for tabs serialized earlier to read back.
	 */
	private static final long serialVersionUID = 1L;
	private String module;
	private String icon;
	private String url;
	private String field1;
	private String ownerId;
	private String zh_cn;
	private String en_us;
	
	public String getEn_us() {
		return en_us;
	}
	public String getField1() {
		return field1;
	}
	public String getIcon() {
		return icon;
	}
	public String getModule() {
		return module;
	}
	public String getOwnerId() {
		return ownerId;
	}
	public String getUrl() {
		return url;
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
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setModule(String module) {
		this.module = module;
	}
	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setZh_cn(String zh_cn) {
		this.zh_cn = zh_cn;
	}
}
