/*
 * Plain serializable holder for one message-like record: seven string fields, each read and
 * written through its own getter and setter with no checks, so null, empty or any text is stored
 * exactly as given.
 */
package com.raltalin.tasktoday.plan_summary.data;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or removing a
 * field makes earlier serialized copies fail to load.
 */
@SuppressWarnings("serial")
public class PlanSummary2 implements Serializable{

	private String title;
	private String subject;
	private String sender;
	private String recipient;
	private String date;
	private String body;
	private String folder;
	
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getSender() {
		return sender;
	}
	public void setSender(String sender) {
		this.sender = sender;
	}
	public String getRecipient() {
		return recipient;
	}
	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public String getFolder() {
		return folder;
	}
	public void setFolder(String folder) {
		this.folder = folder;
	}

}
