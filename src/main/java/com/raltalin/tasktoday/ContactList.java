/*
 * Shows a paged, searchable contact picker and returns the chosen users to the caller. onCreate
 * binds views, reads preselected users from the intent and fills the list, either from the static
 * first-page cache or with request 17, which reads a page from the local user table and falls back
 * to downloading the whole list. fetchData, onSuccess and onException each switch on the same
 * request code: 17 for a page, 21 for pull-down refresh and 11 for a keyword search.
 * displayedUsers grows page by page, selected users are marked by userId, and the result intent
 * carries a func flag plus a bundle.
 */
package com.raltalin.tasktoday;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.raltalin.tasktoday.common.BaseActivity;
import com.raltalin.tasktoday.custom_widgets.PullDownListView;
import com.raltalin.tasktoday.custom_widgets.RefreshListener;
import com.raltalin.tasktoday.data.ContactListTask;
import com.raltalin.tasktoday.data.sqlite.dao.UserDao;
import com.raltalin.tasktoday.database.ContactListParser;
import com.raltalin.tasktoday.model.Page;
import com.raltalin.tasktoday.model.User;
import com.raltalin.tasktoday.net.ApiUrls;
import com.raltalin.tasktoday.net.HttpClient;
import com.raltalin.tasktoday.util.AppLog;
import com.raltalin.tasktoday.util.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactList extends BaseActivity implements RefreshListener {

	PullDownListView pullDownList;
	/**
	 * Static handle to the live screen; onDestroy clears it only while it still points at this
	 * instance, so an older instance's teardown cannot null out a newer one.
	 */
	public static ContactList instance = null;

	/**
	 * Its size is the row offset for request 17 and request 11, so appended results continue after
	 * the rows already shown.
	 */
	ArrayList<User> displayedUsers = new ArrayList();
	/**
	 * Raw list of User objects, filled from the caller's bundle and written back by
	 * buildResultBundle.
	 */
	ArrayList selectedUsers = new ArrayList();
	/**
	 * Static, so it outlives this activity: a later instance shows these users at once instead of
	 * making request 17.
	 */
	private static ArrayList firstPageCache = new ArrayList();

	/**
	 * Static as well, so the page number and total from an earlier instance carry into the next
	 * one.
	 */
	static Page pageInfo = new Page(1, 20);
	private String lastKeyword = "";
	EditText searchEdit;
	RelativeLayout loadingLayout;
	/**
	 * Search term used by request 11; this class never assigns it.
	 */
	String keyword;
	Drawable searchDrawable, clearDrawable;
	private ListView listView;
	private Button confirmButton;
	private ContactListAdapter2 adapter;
	/** 是否为上拉加载更多 */
	private boolean loadingMore = false;
	boolean searching = false;
	boolean multiSelect = false;
	private UserDao userDao = new UserDao();
	private static int cacheLoaded = 0;
	/**
	 * Holds dp until initViews converts it in place; from then on it holds pixels.
	 */
	int itemHeight = 38;

	/**
	 * Reads count plus data0..data(count-1); only a count above 1 switches to multi-select, e.g.
	 * count 3 loads data0, data1 and data2, while a count of 1 leaves selectedUsers empty. It sets
	 * confirmButton text, so it must run after initViews.
	 */
	private void loadSelectedData() {
		selectedUsers.clear();
		Bundle selectedData = getIntent().getBundleExtra("selecteddata");
		if (selectedData != null) {
			int count = selectedData.getInt("count");
			if (count > 1) {
				multiSelect = true;
				confirmButton.setText(getString(R.string.ok));
				for (int i = 0; i < count; i++) {
					User user = (User) selectedData.getSerializable("data" + i);
					selectedUsers.add(user);
				}
			} else {
				// 表示单选
				multiSelect = false;
			}
		}
	}

	/**
	 * 初始化views
	 */
	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.contact_list);

		instance = this;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// initViews must come first for confirmButton, and loadSelectedData must precede setupList
		// so cached rows can be marked as selected.
		initViews();
		loadSelectedData();

		setupList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) instance = null;
	}

	@Override
	protected Object fetchData(int type) {
		ArrayList temp = new ArrayList();
		HashMap result = new HashMap();
		boolean isLoadFromNet = false;
		int total = 0;
		Object data;
		switch (type) {
		// 首次加载及上拉加载更多
		case 17: {
			temp.clear();
			// Reads one page after the rows already shown, e.g. 20 shown with a page size of 20
			// gives offset 20 and limit 20.
			temp = userDao.listSelect(displayedUsers.size(), pageInfo.getPageSize());
			// An empty page goes to the network, which returns the whole list; total is then that
			// list's size rather than the table count.
			if (temp.size() == 0) {
				AppLog.logInfo("ContactList", "load from network  !");
				isLoadFromNet = true;
				String content = HttpClient.request(ApiUrls.getContactListUrl());
				result.put("content", content.toString());
				ContactListParser.parseContactList(content.toString(), temp);
				total = temp.size();
			} else {
				total = userDao.count();
			}

			result.put("temp", temp);
			result.put("total", total);
			result.put("isLoadFromNet", isLoadFromNet);
			data = result;
		}
			break;
		// Refresh always downloads and parses the full list, skipping the local table; onSuccess
		// derives the total.
		case 21:
			// 下拉刷新
			String content = HttpClient.request(ApiUrls.getContactListUrl());
			ContactListParser.parseContactList(content.toString(), temp);
			result.put("content", content.toString());
			result.put("temp", temp);
			data = result;
			break;
		case 11:// search
			temp.clear();
			// Search reads the local table only, with the same offset rule as request 17.
			temp = userDao.listSelect(displayedUsers.size(), pageInfo.getPageSize(), keyword);
			data = temp;
			break;
		default:
			data = "";
			break;
		}

		return data;
	}

	@Override
	protected void onSuccess(Object result, int type) {

		ArrayList temp = new ArrayList();
		switch (type) {
		// 首次加载及上拉加载更多
		case 17:
			HashMap res = (HashMap) result;
			temp = (ArrayList) res.get("temp");
			int total = Integer.parseInt(res.get("total").toString());
			pageInfo.setTotal(total);
			boolean isLoadFromNet = Boolean.valueOf(res.get("isLoadFromNet").toString());
			if (isLoadFromNet) {
				// The whole download is written to the local table with code 19, but only the
				// first page is shown; e.g. 150 downloaded users with a page size of 20 show 20
				// rows against a total of 150.
				new ContactListTask(userDao, temp, 19).execute();
				for (int i = 0; i < pageInfo.getPageSize() && i < temp.size(); i++) {
					displayedUsers.add((User) (temp.get(i)));
				}
			} else {
				displayedUsers.addAll(temp);
			}
			// 第一页的缓存
			if (displayedUsers.size() == pageInfo.getPageSize()) {
				firstPageCache.clear();
				firstPageCache.addAll(displayedUsers);
			}
			if (loadingMore) {
				pullDownList.onLoadMoreComplete();
			}
			// Load-more stays enabled while fewer rows are shown than the total.
			if (displayedUsers.size() < pageInfo.getTotal()) {
				pullDownList.setMore(true);
			} else {
				pullDownList.setMore(false);
			}
			pullDownList.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			// 标记选中的项
			markSelectedUsers();
			adapter.notifyDataSetChanged();
			break;
		// search
		case 11:
			ArrayList arr = (ArrayList) result;
			displayedUsers.addAll(arr);
			// Search results turn load-more off; only request 17 or a refresh turns it back on.
			pullDownList.setMore(false);
			pullDownList.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			// 标记选中的项
			markSelectedUsers();
			adapter.notifyDataSetChanged();
			break;
		// 下拉刷新
		case 21:
			temp = (ArrayList) ((HashMap) result).get("temp");
			// The downloaded count becomes the new total, and as many pages are refilled as were
			// loaded before, e.g. page 3 with a page size of 20 and 150 users shows 60 rows and
			// caches the first 20.
			pageInfo.setTotal(temp.size());
			new ContactListTask(userDao, temp, 19).execute();
			displayedUsers.clear();
			firstPageCache.clear();
			for (int i = 0; i < pageInfo.getPageSize() * pageInfo.getPage() && i < temp.size(); i++) {
				displayedUsers.add((User) temp.get(i));
				if (i < pageInfo.getPageSize()) {
					firstPageCache.add(temp.get(i));
				}
			}
			pullDownList.onRefreshComplete();
			// 加载完毕
			if (displayedUsers.size() < pageInfo.getTotal()) {
				pullDownList.setMore(true);
			} else {
				pullDownList.setMore(false);
			}
			// 标记选中的项
			markSelectedUsers();
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onException(Object result, int type) {
		switch (type) {
		// 下拉刷新失败
		case 21:
			// A failed refresh only closes the pull-down header and recomputes load-more from the
			// current rows; failures of other requests are ignored here.
			pullDownList.onRefreshComplete();
			if (displayedUsers.size() < pageInfo.getTotal()) {
				pullDownList.setMore(true);
			} else {
				pullDownList.setMore(false);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化views
	 */
	private void initViews() {

		Resources res = this.getResources();
		searchDrawable = res.getDrawable(R.drawable.txt_search_default);
		clearDrawable = res.getDrawable(R.drawable.txt_search_clear);

		itemHeight = DeviceInfo.dpToPx(this, itemHeight);

		pullDownList = (PullDownListView) findViewById(R.id.pdlv_list);
		pullDownList.setRefreshListioner(this);
		listView = pullDownList.listView;

		loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
		confirmButton = (Button) findViewById(R.id.btn_confirm);

		searchEdit = (EditText) findViewById(R.id.et_search);
		searchEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, searchDrawable, null);
		searchEdit.addTextChangedListener(new ContactSearchWatcher(this));
		searchEdit.setOnTouchListener(new ContactSearchTouchListener(this));

	}

	/**
	 * Writes data0..data(n-1) plus count, the layout loadSelectedData reads; a single selection
	 * gives count 1, which that method treats as single-select.
	 */
	private Bundle buildResultBundle() {
		Bundle bundle = new Bundle();
		int i = 0;
		for (Object e : selectedUsers) {
			bundle.putSerializable("data" + i, (User) e);
			i++;
		}
		bundle.putInt("count", i);
		return bundle;
	}

	/**
	 * 标记选中的项
	 */
	private void markSelectedUsers() {

		// Compares every shown user with every selected one by userId; it only sets checkState to
		// 1 and never clears it.
		for (Object o : displayedUsers) {
			User shownUser = (User) o;
			for (Object e : selectedUsers) {
				User user = (User) e;
				if (shownUser.getUserId().equals(user.getUserId())) {
					shownUser.setCheckState(1);
					break;
				}
			}
		}
	}

	/**
	 * 获取数据
	 */
	private void setupList() {
		// 缓存为0
		if (firstPageCache.size() == 0) {
			// With an empty cache, request 17 fills the list and hides the loading layout in
			// onSuccess.
			loadFromNetwork();
		} else {

			// With a cached page, nothing is requested and load-more is judged against the total
			// kept in the static pageInfo.
			displayedUsers.addAll(firstPageCache);

			pullDownList.setVisibility(View.VISIBLE);
			if (displayedUsers.size() < pageInfo.getTotal()) {
				pullDownList.setMore(true);
			} else {
				pullDownList.setMore(false);
			}
			loadingLayout.setVisibility(View.GONE);
			// 标记选中的项
			markSelectedUsers();
		}
		adapter = new ContactListAdapter2(this, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ContactListItemClickListener(this));
	}

	/**
	 * 加载通讯录
	 */
	private void loadFromNetwork() {
		loadingMore = false;
		startRequest(this, 17);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		searching = true;
		searchEdit.setText("");
		startRequest(this, 21);
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {
		// Lets onSuccess know it must call onLoadMoreComplete.
		loadingMore = true;

		// The page number is not the fetch offset, which comes from displayedUsers; refresh uses
		// it to decide how many pages to refill.
		pageInfo.setPage(pageInfo.getPage() + 1);
		startRequest(this, 17);
	}

	/**
	 * 返回按钮
	 */
	public void btn_main_back(View v) {
		// func 0 returns without a selection bundle; btn_ok returns func 1 with the bundle under
		// data.
		Intent data = new Intent();
		data.putExtra("func", 0);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * 确定按钮
	 * 
	 * @param view
	 */
	public void btn_ok(View view) {
		// 当前为确定按钮，此时按钮点击将返回数据至调用者
		if (confirmButton.getText().toString().equals(getString(R.string.ok))) {
			Intent data = new Intent();
			data.putExtra("func", 1);
			data.putExtra("data", buildResultBundle());
			setResult(RESULT_OK, data);
			finish();
		} else {
			// 设置为可多选
			multiSelect = true;
			confirmButton.setText(getString(R.string.ok));
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 按下返回键返回
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Only the first key-down of a back press returns func 0; repeats are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && msg.getRepeatCount() == 0) {

			Intent data = new Intent();
			data.putExtra("func", 0);
			setResult(RESULT_OK, data);
			finish();
		}
		return false;
	}

}
