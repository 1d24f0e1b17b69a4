package com.raltalin.tasktoday.model;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * A node of the organization tree: a department, or a user with the Intent that opens that
 * person. It is neither stored nor serialized.
 */
public class TreeElement {
	// 部门节点, 用户节点为 null
	private Department department;
	// 用户节点, 部门节点为 null
	private User user;
	// 打开用户信息的 Intent
	private Intent intent;
	/**
	 * Starts empty, never null, since every element's children are walked.
	 */
	private ArrayList<TreeElement> childs = new ArrayList<TreeElement>();
	private TreeElement parent;
	private boolean hasParent;
	private boolean hasChild;
	// 是否已连到父节点
	private boolean isParsed;
	private boolean expanded;
	// 缩进级别, 顶层为 0
	private int level;

	public TreeElement(Department department) {
		this.department = department;
	}

	public TreeElement(User user, Intent intent) {
		this.user = user;
		this.intent = intent;
	}

	/**
	 * Adding a child makes this element expandable.
	 */
	public void addChild(TreeElement child) {
		childs.add(child);
		hasChild = true;
	}

	/**
	 * Opens this node's Intent with the user under the "data" extra.
	 */
	public void forward(Context context, User user) {
		intent.putExtra("data", user);
		context.startActivity(intent);
	}

	public ArrayList<TreeElement> getChilds() {
		return childs;
	}

	public Department getDepartment() {
		return department;
	}

	public boolean getHasChild() {
		return hasChild;
	}

	public boolean getIsParsed() {
		return isParsed;
	}

	public int getLevel() {
		return level;
	}

	public User getUser() {
		return user;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setChilds(ArrayList<TreeElement> childs) {
		this.childs = childs;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public void setHasParent(boolean hasParent) {
		this.hasParent = hasParent;
	}

	public void setIsParsed(boolean isParsed) {
		this.isParsed = isParsed;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setParent(TreeElement parent) {
		this.parent = parent;
	}
}
