/*
 * Holds one user's identity, names, contact numbers, login fields, role, team and group ids and a
 * selection flag, with a getter and setter for each field and no other logic. The dial listeners
 * read the three phone numbers to build tel: URIs. TreeElement.forward passes the whole object to
 * another screen as a Serializable Intent extra under "data".
 */
package com.raltalin.tasktoday.model;

import java.io.Serializable;

/**
 * A user of the system. department and position are objects stored through their own DAOs;
 * departmentId and positionId are the columns that link them. Every other field is a User column.
 */
public class User implements Serializable {
	/**
	 * Kept at 1 so serialized copies stay readable after fields are added.
	 */
	private static final long serialVersionUID = 1L;
	// 用户ID
	private String userId;
	// 显示名称
	private String userName;
	private String firstName;
	private String lastName;
	private String email;
	// 头像地址
	private String photoUrl;
	/**
	 * PhoneCallListener dials this number, and WorkPhoneListener and HomePhoneListener dial the
	 * next two, each after a "tel:" prefix.
	 */
	private String cellPhone;
	private String workPhone;
	private String homePhone;
	/**
	 * These ids are plain strings. Setting department or position below does not change them, so
	 * keep each id in step with its object yourself.
	 */
	private String departmentId;
	private String positionId;
	private String passwordMD5;
	private String salted;
	private String timeZone;
	private String token;
	// 可用的功能
	private String appfunctions;
	private String roleId;
	private String teamId;
	private String groupId;
	// 选中状态, 1 为选中
	private int checkState;
	/**
	 * Serializing a User writes these two objects too, so their classes must be Serializable for
	 * the whole User to serialize; Position is.
	 */
	private Department department;
	private Position position;

	public String getAppfunctions() {
		return appfunctions;
	}

	public String getCellPhone() {
		return cellPhone;
	}

	/**
	 * Reads 0 until set, since an int field starts at zero.
	 */
	public int getCheckState() {
		return checkState;
	}

	public Department getDepartment() {
		return department;
	}

	public String getDepartmentId() {
		return departmentId;
	}

	public String getEmail() {
		return email;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getHomePhone() {
		return homePhone;
	}

	public String getLastName() {
		return lastName;
	}

	public String getPasswordMD5() {
		return passwordMD5;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public Position getPosition() {
		return position;
	}

	public String getPositionId() {
		return positionId;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getSalted() {
		return salted;
	}

	public String getTeamId() {
		return teamId;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getWorkPhone() {
		return workPhone;
	}

	public void setAppfunctions(String appfunctions) {
		this.appfunctions = appfunctions;
	}

	public void setCellPhone(String cellPhone) {
		this.cellPhone = cellPhone;
	}

	public void setCheckState(int checkState) {
		this.checkState = checkState;
	}

	/**
	 * Leaves departmentId as it was.
	 */
	public void setDepartment(Department department) {
		this.department = department;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setHomePhone(String homePhone) {
		this.homePhone = homePhone;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setPasswordMD5(String passwordMD5) {
		this.passwordMD5 = passwordMD5;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	/**
	 * Leaves positionId as it was.
	 */
	public void setPosition(Position position) {
		this.position = position;
	}

	public void setPositionId(String positionId) {
		this.positionId = positionId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setSalted(String salted) {
		this.salted = salted;
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * The number is kept as given; the dial listener puts it after "tel:" unchanged, so spaces or
	 * dashes stay in the URI text.
	 */
	public void setWorkPhone(String workPhone) {
		this.workPhone = workPhone;
	}
}
