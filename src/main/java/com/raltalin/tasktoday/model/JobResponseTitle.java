/*
 * Header record for a job response, carrying id, title, creation date, owner, an integer status
 * and a list of details. Unlike Post, it is not Serializable.
 */
package com.raltalin.tasktoday.model;

import java.util.ArrayList;

public class JobResponseTitle {


		
		/**
		 * Starts empty; getDetails returns this same list, so callers edit it in place, while
		 * setDetails replaces it, possibly with null.
		 */
		private ArrayList details = new ArrayList();
		
		
		private String id;
		private String title;
		private String dateCreated;
		private String ownerId;
		/**
		 * Reads 0 until setStatus is called.
		 */
		private int status;
		private String field1;
		
		public String getDateCreated() {
			return dateCreated;
		}
		public ArrayList getDetails() {
			return details;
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
		public int getStatus() {
			return status;
		}
		public String getTitle() {
			return title;
		}
		public void setDateCreated(String dateCreated) {
			this.dateCreated = dateCreated;
		}
		public void setDetails(ArrayList details) {
			this.details = details;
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
		public void setStatus(int status) {
			this.status = status;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		
		
}
