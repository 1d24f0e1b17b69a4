package com.raltalin.tasktoday.model;

/**
 * One page of a paged list: the page number and size asked for, and the page count, total and
 * new-item count the server reported. It is not stored through CommonDao.
 */
public class Page {
	// 当前页
	private int page;
	// 总页数
	private int pages;
	// 每页条数
	private int pageSize;
	// 总条数
	private int total;
	// 新条目数
	private int isNewNum;

	public Page() {
	}

	public Page(int page, int pageSize) {
		this.page = page;
		this.pageSize = pageSize;
	}

	public int getIsNewNum() {
		return isNewNum;
	}

	public int getPage() {
		return page;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getTotal() {
		return total;
	}

	public void setIsNewNum(int isNewNum) {
		this.isNewNum = isNewNum;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPages(int pages) {
		this.pages = pages;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
