/*
 * Shows a paged list of email posts for an inbox or an outbox, filling each page from the local
 * sqlite store first and topping it up from the server when the local rows fall short. The code
 * passed to startRequest picks the branch in fetchData, onSuccess and onException: 17 loads a
 * page, 21 pulls newer posts, 16 sends a colour mark for checked posts, and 15 and 11 show marked
 * posts and search results. The static postList holds the loaded posts, and
 * adapter.notifyDataSetChanged follows its changes. markedList keeps a snapshot of postList during
 * a refresh, search or marked view, so that restoreList can put it back. Results from the more,
 * search, compose and detail screens arrive in onActivityResult and drive the box switch, colour
 * marking and replies.
 */
package com.raltalin.tasktoday;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltalin.tasktoday.common.BaseActivity;
import com.raltalin.tasktoday.custom_widgets.PullDownListView;
import com.raltalin.tasktoday.custom_widgets.RefreshListener;
import com.raltalin.tasktoday.net.ApiUrls;
import com.raltalin.tasktoday.net.HttpClient;
import com.raltalin.tasktoday.data.EmailTask;
import com.raltalin.tasktoday.data.sqlite.dao.PageDao;
import com.raltalin.tasktoday.data.sqlite.dao.PostDao;
import com.raltalin.tasktoday.json.JsonParser;
import com.raltalin.tasktoday.database.MailParser;
import com.raltalin.tasktoday.util.AppLog;
import com.raltalin.tasktoday.util.DateUtil;
import com.raltalin.tasktoday.util.DisplayText;
import com.raltalin.tasktoday.util.UserPrefs;
import com.raltalin.tasktoday.model.Page;
import com.raltalin.tasktoday.model.Post;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

@ SuppressWarnings({ "rawtypes","unchecked" })
public class TabEmail extends BaseActivity implements View.OnLongClickListener,RefreshListener{
    // Set in onCreate. onActivityResult uses it to finish this screen when compose returns func
    // 13.
    public static TabEmail instance = null;
    // Paging state shared by every instance because it is static. It holds the current page
    // number, page size, total and new-post count. reset rewinds only the page number.
    private static Page pageInfo = new Page(1, 20);
    static ArrayList<Post> postList = new ArrayList();
    // Snapshot of postList taken before a refresh, search or marked view. restoreList copies it
    // back and then empties it.
    private static ArrayList markedList = new ArrayList();
    public static boolean active = false;
    
    private PullDownListView pullDownList;
    private ListView listView;
    private RelativeLayout loadingView;
    private LinearLayout searchResultLayout;
    private ListView searchResultList;
    private EmailListAdapter adapter;
    private Button homeButton;
    private ImageButton writeButton;
    private ImageButton searchButton;    
    private ImageButton sendButton;
    private TextView titleView;
    private ImageButton moreButton;
    private String searchKeyType;
    private String searchKeyword;
    
    // Set to 1 while a colour chosen in the more screen is waiting. The next press of the more
    // button then applies the colour instead of reopening that screen.
    int moreShowing = 0;
    // Colour function (4 to 7) waiting for applyColor, or 0 when none is waiting.
    private int pendingMoreFunc = 0;
    private int moreFunc = -1;
    // Index in postList of the post opened for editing, or -1. While it is set, applyColor skips
    // its bulk backup-and-recolour step.
    int editPosition = -1;

    // Either "inbox" or "outbox". Every dao query and server URL in this class is built for it.
    String boxType = "inbox";
    // Written by applyColor and sent as the Color parameter of request 16.
    private String checkColor = "";
    // True only for loads started by onLoadMore. onSuccess then completes the load-more footer and
    // keeps the scroll position.
    private boolean loadingMore = false;
    // Maps a post id to its colour before a mark, so a failed request 16 can put the old colour
    // back.
    private HashMap colorBackup = new HashMap();

    // database
    private PostDao postDao = new PostDao();

    // Clears the shared static lists and sets the page to 1. boxType, total and new count are left
    // as they are.
    public static void reset() {
	pageInfo.setPage(1);
	postList.clear();
	markedList.clear();
    }

    // Does nothing when no post is checked. Request 16 joins the ids of checked posts and trims
    // the trailing comma, so it needs at least one checked post.
    private void applyColor(int pendingFunc) {
	boolean hasChecked = false;
	for (Iterator it = postList.iterator(); it.hasNext();) {
	    Post post = (Post) it.next();
	    if (post.getCheckState() == 1) {
		hasChecked = true;
		break;
	    }
	}
	if (!hasChecked) {
	    return;
	}
	// Maps functions 4 to 7 to one colour string each. Example: 5 gives "c2d5ff", while 0 or any
	// other value gives "000000".
	switch (pendingFunc) {
	    case 4:
		checkColor = "fffec2";
		break;
	    case 5:
		checkColor = "c2d5ff";
		break;
	    case 6:
		checkColor = "ffc2c2";
		break;
	    case 7:
		checkColor = "c2ffc2";
		break;
	    default:
		checkColor = "000000";
	}
	// The bulk path keeps a colour backup here for onException to restore. The single-post path
	// from onActivityResult has backed up and set the colour itself and only clears editPosition.
	if (editPosition == -1) {
	    // Drops backups from an earlier mark so that onException restores only this batch.
	    colorBackup.clear();
	    for (Iterator i = postList.iterator(); i.hasNext();) {
		Post post = (Post) i.next();
		if (post.getCheckState() == 1) {
		    colorBackup.put(post.getId(), post.getColor());
		    post.setColor(checkColor);
		}
	    }
	    adapter.notifyDataSetChanged();
	    // The colours change in the list before the server replies. A failure is rolled back from
	    // colorBackup.
	    startRequest(this, 16);
	} else {
	    editPosition = -1;
	    startRequest(this, 16);
	}
    }

    // Views must be bound before loadData, which reads them. Registering this activity as the
    // refresh listener routes pull-to-refresh and load-more to onRefresh and onLoadMore.
    private void bindViews() {
	titleView = (TextView)findViewById(R.id.tab_emails_bar_title);
        pullDownList = (PullDownListView)findViewById(R.id.pdlv_list);
        pullDownList.setRefreshListioner(this);
        listView = pullDownList.listView;
        loadingView = (RelativeLayout)findViewById(R.id.rl_loading);

        searchResultLayout = (LinearLayout)findViewById(R.id.ll_temp_list);
        searchResultList = (ListView)findViewById(R.id.lv_temp_list);
        homeButton = (Button)findViewById(R.id.btn_home_back);
        writeButton = (ImageButton)findViewById(R.id.ibtn_writeEmail);
        writeButton.setOnLongClickListener(this);
        searchButton = (ImageButton)findViewById(R.id.ibtn_searchEmail);
        searchButton.setOnLongClickListener(this);
        sendButton = (ImageButton)findViewById(R.id.ibtn_sendEmail);
        sendButton.setOnLongClickListener(this);
        moreButton = (ImageButton)findViewById(R.id.ibtn_more);
        moreButton.setOnLongClickListener(this);
    }
    
    private void loadData() {
	postList.clear();
	// The list was just cleared, so the offset is 0 and this reads the first local page for
	// boxType.
	postList = postDao.listSelect(postList.size(), pageInfo
		.getPageSize(),
		boxType);
	postDao.countOfIsNew(boxType);
	// Stored page totals are copied into pageInfo so refreshView can label the title and decide
	// whether more rows exist.
	Page tempPage = new PageDao(this).queryPage();
	pageInfo.setIsNewNum(tempPage.getIsNewNum());
	pageInfo.setTotal(tempPage.getTotal());
	refreshView();
    }

    // An empty local result, or one whose first row is from the outbox, is cleared and reloaded
    // through request 17. Otherwise the rows are shown directly. Example: 20 rows with a total of
    // 45 turns load-more on.
    private void refreshView() {
	if (this.postList.size() == 0) {
	    loadFromServer();
	} else if (this.postList.get(0).getBoxType().equals("outbox")) {
	    this.postList.clear();
	    loadFromServer();
	} else {
		this.titleView.setText(DisplayText.buildPageLabel(this, this.pageInfo, this.boxType));
	    if (this.postList.size() < this.pageInfo.getTotal()) {
		this.pullDownList.setMore(true);
	    } else {
		this.pullDownList.setMore(false);
	    }
	    this.searchResultLayout.setVisibility(View.GONE);
	    this.pullDownList.setVisibility(View.VISIBLE);
	    this.loadingView.setVisibility(View.GONE);
	}
	// A new adapter is attached on every path. Both the pull-down list and the search result list
	// share it, with different item click listeners.
	this.adapter = new EmailListAdapter(this, this);
	this.listView.setAdapter(this.adapter);
	this.searchResultList.setAdapter(this.adapter);
	this.listView.setOnItemClickListener(new EmailItemOffsetClickListener(this));
	this.searchResultList
		.setOnItemClickListener(new EmailItemClickListener(this));
    }

    // Request 17 reads sqlite first and goes to the network only if the page is short. loadingMore
    // is false here, so onSuccess jumps to the top instead of ending a load-more.
    private void loadFromServer() {
	loadingMore = false;
	startRequest(this, 17);
    }

	
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.tab_emails);
	instance = this;
	bindViews();
	loadData();
	
    }

    @Override
    protected Object fetchData(int what) {
	// Any code not handled below returns the empty string.
	Object result = "";
	String content = "";
	ArrayList temp = new ArrayList();
	ArrayList tempMore = new ArrayList();
	ArrayList tempRefresh = new ArrayList();
	ArrayList tempMarked = new ArrayList();
	Page page = null;

	HashMap resultOfGeting = new HashMap();

	switch (what) {
	case 17: // load from sqlite
	    AppLog.logInfo("TabEmail", "load from sqlite  !");
	    temp.clear();
	    // postList.size() is used as the offset, so rows already shown are skipped and the next
	    // local page is read.
	    temp = postDao.listSelect(postList.size(), pageInfo
		    .getPageSize(),
		    boxType);
	    int countIsNewInDb = postDao.countOfIsNew(boxType);
	    resultOfGeting.put("temp", temp);
	    resultOfGeting.put("countIsNewInDb", countIsNewInDb);

	    // The network is used when local rows cannot fill pages up to the current one. Example:
	    // page 2 with page size 20, 20 shown and 15 new local rows gives 35 < 40, so the server is
	    // asked.
	    if (temp.size() + postList.size() < pageInfo.getPageSize()
		    * pageInfo.getPage()) {		
		AppLog.logInfo("TabEmail", "load from network  !");	
		Post post;
		// The anchor post for the URL is the last fetched local row, otherwise the last shown row,
		// otherwise a placeholder with id "0" dated now. The final argument is 0 here and 1 in
		// request 21.
		if (temp.size() == 0) {
		    if (postList.size() != 0) {
			post = postList.get(postList.size() - 1);
		    } else {
			post = new Post();
			post.setId("0");
			post.setDate(DateUtil.formatDate(new Date()));
		    }
		} else {
		    post = ((Post) temp.get(temp.size() - 1));
		}
		String url = ApiUrls.emailList(post.getId(),
			DateUtil.reformatDate(post.getDate(),
				"yyyy-MM"),
			boxType, 0);
		content = HttpClient.getContent(url, false, "zip");
		page = new Page();
		tempMore.clear();
		MailParser.parseEmailList(content.toString(),
			tempMore, page, boxType, this);
		
		// The "tempMore" key is only added on this path. onSuccess uses its presence to tell the
		// two sources apart.
		resultOfGeting.put("content", content.toString());
		resultOfGeting.put("tempMore", tempMore);
		resultOfGeting.put("page", page);
	    }
	    result = resultOfGeting;
	    break;

	case 15: // marked
	    // When online the raw server reply is returned. When offline a dao list is returned.
	    // onSuccess tells them apart with instanceof String. Both ask for up to 100 rows from
	    // offset 0.
	    if (HttpClient.isOnline(this))
		result = HttpClient.get(ApiUrls.markedEmails(boxType, 0, 100));
	    else
		result = postDao.markedSelect(0, 100, boxType);
	    break;
	case 11: // search
	    if (HttpClient.isOnline(this))
		result = HttpClient.get(ApiUrls.searchEmails(searchKeyword,
			searchKeyType, boxType, 0, 100));
	    else
		result = postDao.searchSelect(0, 100, boxType, searchKeyword,
			searchKeyType);
	    break;

	case 21: // refresh
	    // The newest stored post for the box anchors the request for newer posts.
	    Post post = postDao.getTheNewestPost(boxType);
	    String url = ApiUrls.emailList(post.getId(),
		    DateUtil.reformatDate(post.getDate(), "yyyy-MM"),
		    boxType, 1);
	    content = HttpClient.getContent(url, false, "zip");

	    page = new Page();
	    tempRefresh.clear();
	    tempMarked.clear();
	    MailParser.parseEmailListWithResults(content.toString(),
		    tempRefresh, page, tempMarked, boxType, this);

	    // markedList at this point is the snapshot onRefresh took of the shown rows.
	    DisplayText.mergeNewFlags(markedList, tempMarked);

	    resultOfGeting.put("content", content.toString());
	    resultOfGeting.put("tempMarked", tempMarked);
	    resultOfGeting.put("tempRefresh", tempRefresh);
	    resultOfGeting.put("page", page);

	    result = resultOfGeting;
	    break;

	case 16: // color mark
	    // Example: checked posts with ids 7 and 9 give PostID "7,9", and Date gets their two
	    // normalised dates in the same order. The substring calls remove the trailing comma.
	    List params = new ArrayList();
	    StringBuilder postID = new StringBuilder();
	    StringBuilder dates = new StringBuilder();
	    for (Iterator it = postList.iterator(); it.hasNext();) {
		Post listedPost = (Post) it.next();
		if (listedPost.getCheckState() == 1) {
		    postID.append(listedPost.getId());
		    postID.append(",");
		    dates.append(DateUtil.normalizeDate(listedPost.getDate()));
		    dates.append(",");
		}
	    }
	    params.add(new BasicNameValuePair("BoxType", boxType));
	    params.add(new BasicNameValuePair("PostID", postID.substring(0,
		    postID.length() - 1)));
	    params.add(new BasicNameValuePair("Date", dates.substring(0, dates
		    .length() - 1)));
	    params.add(new BasicNameValuePair("Color", checkColor));
	    String colorUrl = ApiUrls.sendEmailUrl();
	    // The raw reply is returned. The success branch for 16 does not read it.
	    result = HttpClient.post(colorUrl, params);
	    break;
	}

	return result;
    }

    @Override
    public void onRefresh() {
	markedList.clear();
	markedList.addAll(postList);
	startRequest(this, 21);
    }

    @Override
    protected void onException(Object result, int what) {
	switch (what) {
	case 17:
	    loadingView.setVisibility(View.GONE);
	    if (loadingMore) {
		pullDownList.onLoadMoreComplete();
	    }
	    if (postList.size() < pageInfo.getTotal()) {
		pullDownList.setMore(true);
	    } else {
		pullDownList.setMore(false);
	    }
	    break;

	case 21:
	    loadingView.setVisibility(View.GONE);
	    pullDownList.onRefreshComplete();
	    if (postList.size() < pageInfo.getTotal()) {
		pullDownList.setMore(true);
	    } else {
		pullDownList.setMore(false);
	    }
	    break;

	case 16: // color mark
	    loadingView.setVisibility(View.GONE);
	    for (Iterator it = postList.iterator(); it.hasNext();) {
		Post post = (Post) it.next();
		if (post.getCheckState() == 1) {
		    post.setCheckState(0);
		    post.setColor((String) colorBackup.get(post.getId()));
		}
	    }
	    colorBackup.clear();
	    adapter.notifyDataSetChanged();
	    break;

	case 15: // marked
	case 11: // search
	    restoreList();
	    break;
	}
    }

    @Override
    public void onLoadMore() {
	loadingMore = true;
	pageInfo.setPage(pageInfo.getPage() + 1);
	startRequest(TabEmail.this, 17);
    }

    @SuppressWarnings( { "unchecked", "deprecation" })
    @Override
    protected void onSuccess(Object result, int what) {	
	ArrayList temp = new ArrayList();
	ArrayList tempMarked = new ArrayList();
	ArrayList tempMore = new ArrayList();
	ArrayList tempRefresh = new ArrayList();

	HashMap resultOfGeting = new HashMap();

	Page page;
	switch (what) {
	case 17: // load from sqlite or network
	    resultOfGeting = (HashMap) result;
	    // The "tempMore" key exists only when fetchData went to the network, so its absence
	    // means the rows came from sqlite alone.
	    if (resultOfGeting.get("tempMore") == null) { // only from sqlite
		int countIsNewInDb = Integer.parseInt(resultOfGeting.get(
			"countIsNewInDb").toString());
		// For the inbox, totals come from the stored page. For the outbox, the total comes from
		// UserPrefs and the new count comes from sqlite.
		if (boxType.equals("inbox")) {
		    Page storedPage = new PageDao(this).queryPage();
		    pageInfo.setIsNewNum(storedPage.getIsNewNum());
		    pageInfo.setTotal(storedPage.getTotal());
		} else {
		    pageInfo.setTotal(UserPrefs.getOutboxTotal(this));
		    pageInfo.setIsNewNum(countIsNewInDb);
		}
		titleView.setText(DisplayText.buildPageLabel(this, pageInfo, boxType));
		temp = (ArrayList) resultOfGeting.get("temp");
		postList.addAll(temp);
	    } else { // from sqlite and network
		// Server totals replace the local ones and are saved to UserPrefs for the current box.
		page = (Page) resultOfGeting.get("page");
		pageInfo.setIsNewNum(page.getIsNewNum());
		pageInfo.setTotal(page.getTotal());
		if (boxType.equals("inbox")) {
		    UserPrefs.setInboxTotal(this, pageInfo.getTotal());
		} else {
		    UserPrefs.setOutboxTotal(this, pageInfo.getTotal());
		}
		titleView.setText(DisplayText.buildPageLabel(this, pageInfo, boxType));
		temp = (ArrayList) resultOfGeting.get("temp");
		postList.addAll(temp);
		tempMore = (ArrayList) resultOfGeting.get("tempMore");
		// At most one page size of network rows is added. Example: with page size 20 and 25
		// fetched, only the first 20 are appended.
		if (tempMore.size() > pageInfo.getPageSize()) {
		    int size = this.pageInfo.getPageSize();
		    for (int j = 0; j < size; j++) {
			postList.add((Post) tempMore.get(j));
		    }
		} else {
		    postList.addAll(tempMore);
		}
	    }

	    searchResultLayout.setVisibility(View.GONE);
	    pullDownList.setVisibility(View.VISIBLE);
	    loadingView.setVisibility(View.GONE);

	    if (loadingMore) {
		pullDownList.onLoadMoreComplete();
	    }
	    if (postList.size() < pageInfo.getTotal()) {
		pullDownList.setMore(true);
	    } else {
		pullDownList.setMore(false);
	    }
	    adapter.notifyDataSetChanged();
	    // A fresh load jumps to position 1, while a load-more keeps the current scroll position.
	    if (!loadingMore) {
		listView.setSelection(1);
	    }
	    break;

	case 15: // marked
	    // A String means an online reply, which is parsed into postList. Otherwise the offline dao
	    // list replaces postList and its size becomes the total.
	    if (result instanceof String) {
		page = new Page();
		JsonParser.parsePosts(result.toString(),
			postList, page, boxType);
	    } else {
		postList = (ArrayList) result;
		page = new Page();
		page.setTotal(postList.size());
	    }
	    // Switching the button to the back text makes btn_main_home and onKeyDown call restoreList
	    // instead of finishing.
	    homeButton.setText(getResources().getString(R.string.back));
	    titleView.setText(DisplayText.buildPageLabelWithCounts(this, page, boxType, getResources().getString(R.string.marked), false));
	    adapter.notifyDataSetChanged();
	    searchResultLayout.setVisibility(View.VISIBLE);
	    pullDownList.setVisibility(View.GONE);
	    loadingView.setVisibility(View.GONE);
	    break;

	case 11: // search
	    // Same handling as the marked branch, with the search label in the title.
	    if (result instanceof String) {
		page = new Page();
		JsonParser.parsePosts(result.toString(),
			postList, page, boxType);
	    } else {
		postList = (ArrayList) result;
		page = new Page();
		page.setTotal(postList.size());
	    }
	    homeButton.setText(getResources().getString(R.string.back));
	    titleView.setText(DisplayText.buildPageLabelWithCounts(this, page, boxType, getResources().getString(R.string.search), false));
	    adapter.notifyDataSetChanged();
	    searchResultLayout.setVisibility(View.VISIBLE);
	    pullDownList.setVisibility(View.GONE);
	    loadingView.setVisibility(View.GONE);
	    break;

	case 21: // refresh
	    resultOfGeting = (HashMap) result;

	    page = (Page) resultOfGeting.get("page");
	    pageInfo.setIsNewNum(page.getIsNewNum());
	    pageInfo.setTotal(page.getTotal());

	    if (boxType.equals("inbox")) {
		UserPrefs.setInboxTotal(this, pageInfo.getTotal());
	    } else {
		UserPrefs.setOutboxTotal(this, pageInfo.getTotal());
	    }
	    titleView.setText(DisplayText.buildPageLabel(this, pageInfo, boxType));

	    tempRefresh = (ArrayList) resultOfGeting.get("tempRefresh");

	    // check whether the newest post is already shown (sqlite cannot tell: the parser has
	    // already queued the new posts' inserts, which may have run)
	    int emailExists;
	    // If the newest fetched post is already shown, nothing is merged and the list stays as
	    // it was; the snapshot is dropped and the refresh ends.
	    if (tempRefresh != null && tempRefresh.size() > 0) {
		emailExists = 0;
		for (Iterator it = markedList.iterator(); it.hasNext();)
		    if (((Post) it.next()).getId().equals(((Post) tempRefresh.get(0)).getId()))
			emailExists = 1;
	    } else {
		emailExists = 0;
	    }
	    if (emailExists < 1) {
		// tempMarked comes from the result only when newer posts were fetched. Otherwise it stays
		// the empty list made above, and no EmailTask is started.
		if (tempRefresh.size() > 0 && emailExists < 1)
		    tempMarked = (ArrayList) resultOfGeting.get("tempMarked");
		if (tempMarked.size() > 0) {
		    new EmailTask(null,postDao,boxType,tempRefresh,21,tempMarked).execute();
		}
		// New posts go in front of the snapshot, and the tail is cut to page size times page.
		// Example: 20 shown plus 3 new on page 1 of size 20 gives 23, and the last 3 are removed.
		markedList.addAll(0, tempRefresh);
		int size = markedList.size();
		int defSize = pageInfo.getPageSize() * pageInfo.getPage();
		if (size > defSize) {
		    for (int i = size; i > defSize; i--) {
			markedList.remove(i - 1);
		    }
		}

		searchResultLayout.setVisibility(View.GONE);
		pullDownList.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);

		// The merged snapshot becomes the shown list, and the snapshot is emptied for its next
		// use.
		postList.clear();
		postList.addAll(markedList);
		markedList.clear();
		pullDownList.onRefreshComplete();
		if (postList.size() < pageInfo.getTotal()) {
		    pullDownList.setMore(true);
		} else {
		    pullDownList.setMore(false);
		}
	    } else {
		markedList.clear();
		pullDownList.onRefreshComplete();
	    }
	    adapter.notifyDataSetChanged();
	    break;

	case 16: // color mark
	    // After success, checked posts are unchecked and handed to EmailTask with code 22.
	    ArrayList tempList = new ArrayList();
	    for (Iterator it = postList.iterator(); it.hasNext();) {
		Post post = (Post) it.next();
		if (post.getCheckState() == 1) {
		    tempList.add(post);
		    post.setCheckState(0);
		}
	    }
	    new EmailTask(tempList,boxType,22).execute();
	    break;

	}

    }

    /* top back button */
    public void btn_main_home(View v) {
	// The Home text means the main list is showing, so the screen closes. Any other text means
	// search or marked results are showing, so the saved list is restored.
	if (homeButton.getText().toString().equals(
		getResources().getString(R.string.home))) {
	    finish();
	} else {
	    restoreList();
	}
    }

    /* top add new button */
    public void btn_to_compose(View v) {
	// Compose results come back as request 15, where funcs 8, 9 and 13 are handled.
	Intent i = new Intent(this, TabEmailCompose.class);
	i.putExtra("compose", "compose");
	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	startActivityForResult(i, 15);
    }

    /* top more dropdown button */
    public void btn_to_emails_more(View v) {
	// A second press while a colour is waiting ends colour mode and applies it. Otherwise the more
	// screen opens as request 20.
	if (moreShowing == 1) {
	    moreShowing = 0;
	    adapter.notifyDataSetChanged();
	    switch (moreFunc) {
	    case 4:
	    case 5:
	    case 6:
	    case 7:
		// The pending colour is cleared before applyColor, so a later press does not send it
		// again.
		int color = pendingMoreFunc;
		pendingMoreFunc = 0;
		applyColor(color);
		break;
	    }
	    moreFunc = -1;
	} else {
	    Intent i = new Intent(this, TabEmailsMore.class);
	    startActivityForResult(i, 20);
	}
    }

    /* top search button */
    public void btn_to_search(View v) {
	// Activity request code 21 is separate from startRequest code 21. Its result is handled in
	// onActivityResult.
	Intent i = new Intent(this, TabEmailSearch.class);
	i.putExtra("boxtype", boxType);
	startActivityForResult(i, 21);
    }

    @SuppressWarnings( { "deprecation", "deprecation" })
    /* top toggle button */
    public void btn_to_switch(View v) {
	// Resetting the label keeps the back logic in step with the main list that switchBox loads.
	if (!homeButton.getText().toString().equals(
		getResources().getString(R.string.home))) {
	    homeButton.setText(getResources().getString(R.string.home));
	}
	switchBox();

    }
    
    // Flips the box, returns to page 1, empties the list and shows the loading view. A fresh
    // request 17 then runs for the new box.
    private void switchBox() {
	if (this.boxType.equals("inbox")) {
	    this.boxType = "outbox";
	    this.titleView.setText(getString(R.string.outbox));
	} else {
	    this.boxType = "inbox";
	    this.titleView.setText(getString(R.string.inbox));
	}
	this.pageInfo.setPage(1);
	this.postList.clear();
	this.adapter.notifyDataSetChanged();
	this.listView.setSelection(1);
	
	this.searchResultLayout.setVisibility(View.GONE);
	this.pullDownList.setVisibility(View.GONE);
	this.loadingView.setVisibility(View.VISIBLE);
	loadFromServer();
    }
    

    // Restores the snapshot taken before search, marked or refresh. If the snapshot is empty, the
    // list ends up empty.
    private void restoreList() {
	this.homeButton.setText(getResources().getString(R.string.home));
	postList.clear();
	postList.addAll(this.markedList);
	this.markedList.clear();
	this.titleView.setText(DisplayText.buildPageLabel(this, pageInfo, boxType));
	this.adapter.notifyDataSetChanged();
	this.searchResultLayout.setVisibility(View.GONE);
	this.pullDownList.setVisibility(View.VISIBLE);
	this.loadingView.setVisibility(View.GONE);
    }

    @SuppressWarnings( { "deprecation" })
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// Cancelled screens and results without data are ignored.
	if (resultCode != RESULT_OK || data == null)
	    return;
	Post post;
	switch (requestCode) {

	case 20:
	    // This local variable shadows the field, so the field is written through this.moreFunc.
	    int moreFunc = data.getIntExtra("func", 0);
	    switch (moreFunc) {
	    case 3:// marked
		this.moreFunc = 3;
		// A snapshot is taken only from the main list. Opening marked while search results are
		// showing keeps the earlier snapshot, so back returns to the main list.
		if (searchResultLayout.getVisibility() != View.VISIBLE) {
		    markedList.clear();
		    markedList.addAll(postList);
		}
		postList.clear();
		adapter.notifyDataSetChanged();
		searchResultLayout.setVisibility(View.GONE);
		pullDownList.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		showMarked();
		break;
	    // Functions 4 to 7 only enter colour mode. The colour is sent on the next press of the
	    // more button.
	    case 4:
		this.moreFunc = 4;
		adapter.notifyDataSetChanged();
		moreShowing = 1;
		pendingMoreFunc = 4;
		break;
	    case 5:
		this.moreFunc = 5;
		adapter.notifyDataSetChanged();
		moreShowing = 1;
		pendingMoreFunc = 5;
		break;
	    case 6:
		this.moreFunc = 6;
		adapter.notifyDataSetChanged();
		moreShowing = 1;
		pendingMoreFunc = 6;
		break;
	    case 7:
		this.moreFunc = 7;
		adapter.notifyDataSetChanged();
		moreShowing = 1;
		pendingMoreFunc = 7;
		break;
	    // Any other function leaves colour mode and refreshes the rows if that mode was on.
	    default:
		this.moreFunc = -1;
		if (moreShowing != 0) {
		    adapter.notifyDataSetChanged();
		    moreShowing = 0;
		}
		break;
	    }
	    break;
	case 21:
	    switch (data.getIntExtra("func", 0)) {
	    case 10:
		// Same snapshot rule as for marked. The search key type and keyword are stored for request
		// 11.
		if (searchResultLayout.getVisibility() != View.VISIBLE) {
		    markedList.clear();
		    markedList.addAll(postList);
		}
		postList.clear();
		adapter.notifyDataSetChanged();
		searchResultLayout.setVisibility(View.GONE);
		pullDownList.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		searchKeyType = data.getStringExtra("keytype");
		searchKeyword = data.getStringExtra("keyword");
		showSearch();
		break;
	    }
	    break;
	case 15:
	    switch (data.getIntExtra("func", 0)) {
	    // Returning to the inbox switches box if needed. Otherwise it leaves any search or marked
	    // view and starts a refresh.
	    case 8: // back to inbox
		if (!boxType.equals("inbox")) {
		    switchBox();
		} else {
		    if (!homeButton.getText().toString().equals(
			    getResources().getString(R.string.home))) {
			restoreList();
		    }
		    pullDownList.startRefresh(true);
		}
		break;
	    case 9: // back to outbox
		if (!boxType.equals("outbox")) {
		    switchBox();
		} else {
		    if (!homeButton.getText().toString().equals(
			    getResources().getString(R.string.home))) {
			restoreList();
		    }
		    pullDownList.startRefresh(true);
		}
		break;
	    // Closes both this screen and the main frame.
	    case 13:
		if (instance != null) {
		    instance.finish();
		}
		if (MainFrame.instance != null) {
		    MainFrame.instance.finish();
		}
		break;
	    }
	    break;
	case 22:
	    int func = data.getIntExtra("func", 0);
	    post = (Post) data.getSerializableExtra("data");
	    boolean reload = false;
	    // Copies the new-flag from the edited post onto the shown row.
	    if (editPosition != -1) {
		if (postList.get(editPosition).getIsNew() != post
			.getIsNew()) {
		    postList.get(editPosition).setIsNew(post
			    .getIsNew());
		    reload = true;
		}
	    }
	    if (editPosition != -1) {
		// When the colour changed, the old one is backed up, the row is recoloured and checked,
		// and the colour is mapped back to functions 4 to 7. applyColor then sees editPosition
		// set, clears it and sends request 16. Example: "c2ffc2" gives 7, and an unmatched colour
		// gives 0, which sends "000000".
		if (!postList.get(editPosition).getColor().equals(
			post.getColor())) {
		    colorBackup.clear();
		    colorBackup.put(postList.get(editPosition).getId(), postList.get(editPosition).getColor());
		    postList.get(editPosition).setColor(post
			    .getColor());
		    postList.get(editPosition).setCheckState(1);
		    String color = postList.get(editPosition)
			    .getColor();
		    int pendingFunc = 0;
		    if (color.equals("fffec2"))
			pendingFunc = 4;
		    else if (color.equals("c2d5ff"))
			pendingFunc = 5;
		    else if (color.equals("ffc2c2"))
			pendingFunc = 6;
		    else if (color.equals("c2ffc2"))
			pendingFunc = 7;
		    applyColor(pendingFunc);
		    reload = true;
		} else {
		    editPosition = -1;
		}
	    }
	    if (reload) {
		adapter.notifyDataSetChanged();
		ArrayList tempList = new ArrayList();
		tempList.add(post);
		// Any change to the post is handed to EmailTask with code 7.
		new EmailTask(null,postDao,post.getBoxType(),tempList,7,null).execute();
	    }
	    Intent i = new Intent(this, TabEmailCompose.class);
	    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    // 12 opens a reply and 13 opens a forward, both carrying the post. 14 opens a blank
	    // compose. All of them report back as request 15.
	    switch (func) {
	    case 12: // reply
		i.putExtra("compose", "reply");
		i.putExtra("data", post);
		startActivityForResult(i, 15);
		break;
	    case 13: // forward
		i.putExtra("compose", "relay");
		i.putExtra("data", post);
		startActivityForResult(i, 15);
		break;
	    case 14: // compose
		i.putExtra("compose", "compose");
		startActivityForResult(i, 15);
		break;
	    }
	}
    }

    @Override 
    public boolean onLongClick(View v) { 
	String label = ""; 
	switch(v.getId()){
	case R.id.ibtn_writeEmail:
	    label = getResources().getString(R.string.addpost);
	    break;
	case R.id.ibtn_searchEmail:
	    label = getResources().getString(R.string.search);
	    break;
	case R.id.ibtn_sendEmail:
	    label = getResources().getString(R.string.outbox);
	    break;
	case R.id.ibtn_more:
	    label = getResources().getString(R.string.more);
	    break;
	}
	if (!label.trim().equals("")) { 
	    Toast toast = Toast.makeText(this, label, Toast.LENGTH_SHORT); 
	    toast.show(); 
	}
	return false; 
    }
    
    // Sets a marked-box title, then starts request 15.
    private void showMarked() {
	if (boxType.equals("inbox")) {
	    titleView.setText(getString(R.string.marked)
		    + getString(R.string.inbox));
	} else {
	    titleView.setText(getString(R.string.marked)
		    + getString(R.string.outbox));
	}
	startRequest(this, 15);
    }

    // Sets a search-box title, then starts request 11 with the stored keyword and key type.
    private void showSearch() {
	if (boxType.equals("inbox")) {
	    titleView.setText(getString(R.string.search)
		    + getString(R.string.inbox));
	} else {
	    titleView.setText(getString(R.string.search)
		    + getString(R.string.outbox));
	}	
	startRequest(this, 11);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	if (keyCode == KeyEvent.KEYCODE_BACK
		&& event.getRepeatCount() == 0) {
    	if (homeButton.getText().toString().equals(
    		getResources().getString(R.string.home)))
    	    finish();
    	else
    	    restoreList();
	}
	return false;
    }
}
