/*
 * Shows the organization both as an expandable tree and as a searchable flat contact list, built
 * from the same org chart text. The text comes from a per-user cache file (code 34). It is
 * downloaded with code 9, and written back to the cache, when the stored timestamp is expired or
 * when the cache is missing or starts with 302. showOrgData parses the text into treeElements and
 * userList, which back the two adapters. filterContacts narrows userList while keeping the full
 * list in allUsers, and pull-to-refresh on either list clears the search and downloads again.
 */
package com.raltalin.tasktoday;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltalin.tasktoday.common.BaseActivity;
import com.raltalin.tasktoday.custom_widgets.PullDownListView;
import com.raltalin.tasktoday.custom_widgets.RefreshListener;
import com.raltalin.tasktoday.data.ContactListTask;
import com.raltalin.tasktoday.database.ContactListParser;
import com.raltalin.tasktoday.database.OrganizationParser;
import com.raltalin.tasktoday.net.ApiUrls;
import com.raltalin.tasktoday.net.HttpClient;
import com.raltalin.tasktoday.util.DateUtil;
import com.raltalin.tasktoday.util.DeviceInfo;
import com.raltalin.tasktoday.util.FileUtil;
import com.raltalin.tasktoday.util.UserPrefs;
import com.raltalin.tasktoday.util.UserUtils;
import com.raltalin.tasktoday.model.TreeElement;
import com.raltalin.tasktoday.model.User;
import com.raltalin.tasktoday.ui.BrowseByPhotoActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class TabOrganizationChart extends BaseActivity implements RefreshListener{
	/**
	 * The file name includes the user id read when the activity object is constructed, so each
	 * user has a separate cache file.
	 */
	private final String orgChartFile = UserUtils.CURRENT_USER.getUserId()+"_OrgChart.xml";
	private PullDownListView treeList;
	private PullDownListView contactList;

    private ListView treeListView;
    private ListView contactListView;
    private LinearLayout treeLayout;
    private LinearLayout listLayout;
    private RelativeLayout loadingLayout;
    private Button toggleButton;
    
    /**
     * Static reference to the live activity; it is set in onCreate and cleared in onDestroy.
     */
    public static TabOrganizationChart instance = null;
	int iconSize = 38;
	EditText searchInput;
	private LinearLayout byPhotoLayout;
	private LinearLayout ownLayout;
	Drawable searchIcon;
	Drawable clearIcon;
	String keyword;
	private TextView nameView;
	private TextView emailView;
	private String userId;
	/**
	 * Rows currently shown in the tree. Each expanded element is followed directly by its visible
	 * descendants, each with its level.
	 */
	private ArrayList treeElements = new ArrayList();
	ArrayList<User> userList = new ArrayList();
	/**
	 * Holds the full contact list while a search filter is active and is empty when no filter is
	 * applied.
	 */
	private ArrayList allUsers = new ArrayList();
	private OrgChartTreeAdapter treeAdapter = null;
	private ContactListAdapter contactAdapter = null;
	/**
	 * True between a pull-to-refresh and its response, so the pull-down views can be told that the
	 * refresh has completed.
	 */
	boolean refreshing = false;
	
	/**
	 * A row that has children, or has no user, toggles expansion. A person row opens that user's
	 * details, looked up in the full list: allUsers while a filter is active, otherwise userList.
	 */
	final void onTreeItemClick(AdapterView parent, View v, int position, long id){
		if(((TreeElement)treeElements.get(position)).getHasChild() || ((TreeElement)treeElements.get(position)).getUser() == null){
	 		if(((TreeElement)treeElements.get(position)).isExpanded()){
	 			((TreeElement)treeElements.get(position)).setExpanded(false);
	 			TreeElement te = (TreeElement)treeElements.get(position);
	 			List<TreeElement> removeElements = new ArrayList<TreeElement>();
	 			// collect the descendants directly following the collapsed element
	 			for(int i = position+1; i < treeElements.size() && te.getLevel()<((TreeElement)treeElements.get(i)).getLevel(); i++){
	 				removeElements.add(((TreeElement)treeElements.get(i)));
	 			}
	 			treeElements.removeAll(removeElements);
	 			treeAdapter.notifyDataSetChanged();
	 		} else{
	 			TreeElement te = (TreeElement)treeElements.get(position);
	 			te.setExpanded(true);
	 			int level = te.getLevel()+1;
	 			List<TreeElement> childElements = te.getChilds();
	 			// Children are inserted at position+1 from last to first, so they end up in order;
	 			// for children A, B and C, the rows after the parent become A, B, C.
	 			for(int i = childElements.size()-1; i >= 0; i--){
	 				TreeElement treeElement = childElements.get(i);
	 				// Each child is placed one level below its parent and set collapsed, so
	 				// expanding a parent shows only its direct children.
	 				treeElement.setLevel(level);
	 				treeElement.setExpanded(false);
	 				treeElements.add(position+1, treeElement);
	 			}
	 			treeAdapter.notifyDataSetChanged();
	 		}
	 	} else{
	 		((TreeElement)treeElements.get(position)).forward(this, UserUtils.findUserById(allUsers.size() > 0 ? allUsers : userList, ((TreeElement)treeElements.get(position)).getUser().getUserId()));
	 	}
	}

	private void showOrgData(Object result){
		// All three lists are cleared so that new data replaces the old; clearing allUsers also
		// drops any filter backup.
		treeElements.clear();
		userList.clear();
		allUsers.clear();
		
		OrganizationParser.parseContactOrganization(this,result.toString(), treeElements);
		ContactListParser.parseContactList(result.toString(), userList);
		
		// After a refresh, the pull-down views are marked complete and a ContactListTask is
		// started with code 7; on first load, the tree is revealed instead.
		if(refreshing){
  			treeList.onRefreshComplete();
  			contactList.onRefreshComplete();
  			new ContactListTask(this, null, null, 7).execute();
  			refreshing = false;
  		} else{
  			treeLayout.setVisibility(View.VISIBLE);
  		}

  		loadingLayout.setVisibility(View.GONE);
  		treeAdapter.notifyDataSetChanged();
  		contactAdapter.notifyDataSetChanged();
  		// The photo-browse and own-entry links appear only when at least one contact was parsed.
  		if(userList.size() > 0){
  			byPhotoLayout.setVisibility(View.VISIBLE);
  			ownLayout.setVisibility(View.VISIBLE);
  		} else{
  			byPhotoLayout.setVisibility(View.GONE);
  			ownLayout.setVisibility(View.GONE);
  		}
	}
	
	private void initViews(){
		byPhotoLayout = (LinearLayout)findViewById(R.id.lly_byPhoto);
		ownLayout = (LinearLayout)findViewById(R.id.lly_own);
		byPhotoLayout.setVisibility(View.GONE);
		ownLayout.setVisibility(View.GONE);
		nameView = (TextView)findViewById(R.id.txt_name);
		emailView = (TextView)findViewById(R.id.txt_email);
		
		User user = UserUtils.CURRENT_USER;
		nameView.setText(user.getUserName());
		emailView.setText(user.getEmail());
		userId = user.getUserId();
		
		treeList = (PullDownListView)findViewById(R.id.pdlv_tree_list);
		treeList.setRefreshListioner(this);
		treeListView = treeList.listView;
		contactList = (PullDownListView)findViewById(R.id.pdlv_contact_list);
		contactList.setRefreshListioner(this);
	    contactListView = contactList.listView;
		treeLayout = (LinearLayout)findViewById(R.id.ll_tree_list);
		listLayout = (LinearLayout)findViewById(R.id.ll_list);
		toggleButton = (Button)findViewById(R.id.btn_tree_list);
		loadingLayout = (RelativeLayout)findViewById(R.id.rl_loading);
		
		treeAdapter = new OrgChartTreeAdapter(this, this, treeElements);
		treeListView.setAdapter(treeAdapter);
		treeListView.setOnItemClickListener(new OrgChartItemClickListener(this));		
		
		contactAdapter = new ContactListAdapter(this, this);
		contactListView.setAdapter(contactAdapter);
		contactListView.setOnItemClickListener(new OrgChartPersonClickListener(this));
		
		//object of search bar
		Resources res = getResources();
        searchIcon = res.getDrawable(R.drawable.txt_search_default);
        clearIcon = res.getDrawable(R.drawable.txt_search_clear);
        // The 38 dp size is converted to pixels for this device.
        iconSize = DeviceInfo.dpToPx(this, 38.0F);
        searchInput = (EditText)findViewById(R.id.et_search);
        searchInput.setCompoundDrawablesWithIntrinsicBounds(null, null, searchIcon, null);
    	OrgChartSearchWatcher searchWatch = new OrgChartSearchWatcher(this);
    	searchInput.addTextChangedListener(searchWatch);
    	searchInput.setOnTouchListener(new OrgChartClearTouchListener(this));
	}
	
	final void filterContacts(){
    	// An empty keyword restores the full list from allUsers and empties the backup.
    	if(keyword.length() == 0){
    		userList.clear();
    		userList.addAll(allUsers);
    		allUsers.clear();
    	} else{
    		// The full list is saved only on the first filtering change, so later keywords filter
    		// the saved full list rather than the already narrowed userList.
    		if(allUsers.size()==0){
    			allUsers.clear();
    			allUsers.addAll(userList);
    		}
    		userList.clear();
    		Iterator<User> iterator = allUsers.iterator();
    		while(iterator.hasNext()){
    			User user = iterator.next();
    			// Case-sensitive prefix match on name or email; for example, keyword "Li" keeps a
    			// user named "Lin" but not "lin".
    			if(user.getUserName().startsWith(keyword) || user.getEmail().startsWith(keyword)){
    				userList.add(user);
    			}
    		}
    	}
    	contactAdapter.notifyDataSetChanged();
    }
	
	private void loadOrgChart(){
		// Reads the cache when the stored org chart time is not expired; otherwise downloads the
		// chart.
		boolean expired = DateUtil.isExpiredRecord(UserPrefs.getOrgChartXmlTime(this));
		if(expired){
			startRequest(this, 9);
		} else{
			startRequest(this, 34);
		}
	}
	
	public void btn_main_home(View v){
		finish();
	}
	
	public void btn_tree_list(View v){
		String type = toggleButton.getText().toString();
		// The button label names the view to switch to: list shows the flat list, and tree returns
		// to the tree. The photo link is hidden in list mode.
		if(type.equals(getString(R.string.list))){
			treeLayout.setVisibility(View.GONE);
			listLayout.setVisibility(View.VISIBLE);
			toggleButton.setText(getString(R.string.tree));
			byPhotoLayout.setVisibility(View.GONE);
		} else{
			treeLayout.setVisibility(View.VISIBLE);
			listLayout.setVisibility(View.GONE);
			toggleButton.setText(getString(R.string.list));
			if(userList.size() > 0){
				byPhotoLayout.setVisibility(View.VISIBLE);
			} else{
				byPhotoLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected Object fetchData(int requestCode) {
		Object result = "";
        switch(requestCode){
        case 9:
        	result = HttpClient.request(ApiUrls.orgChartUrl());
  			// save org chart file
  			FileUtil.writeInternalFile(this, orgChartFile, (String)result);
  			UserPrefs.setOrgChartXmlTime(this, DateUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss")+"|"+UserUtils.CURRENT_USER.getUserId());
  			break;
        case 34:
        	result = FileUtil.readInternalFile(this, orgChartFile);
        	if(result != null){
        		String tResult = (String)result;
        		// Cached text starting with 302 counts as no cache, so onSuccess code 34 downloads
        		// the chart again.
        		if(tResult.startsWith("302")){
        			result = null;
        		}
        	}
        	break;
		default:
			break;
		}
		return result;
	}
	
	@Override
	public void onRefresh(){
		refreshing = true;
    	// The search field is emptied before the download starts.
    	searchInput.setText("");
    	startRequest(this, 9);
  	}
  	
	@Override
  	public void onLoadMore(){
  		
  	}
  	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.tab_org_chart);
		instance = this;
		initViews();
		loadOrgChart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference only if it still points to this activity, so a newer
		// instance is not unset.
		if (instance == this) instance = null;
	}

	@Override
	protected void onException(Object result, int requestCode){
		switch(requestCode){
        case 9:
        	loadingLayout.setVisibility(View.GONE);
      		if(refreshing){
      			treeList.onRefreshComplete();
      			contactList.onRefreshComplete();
      			refreshing = false;
      		}
			break;
		}
	}
	
	@Override
	protected void onSuccess(Object result, int requestCode){
		switch(requestCode){
        case 9:
        	showOrgData(result);
        	break;
        case 34:
        	// A null result from code 34 means no usable cache, so the chart is downloaded with
        	// code 9.
        	if(result == null){
        		this.load(9);
        	} else{
        		showOrgData(result);
  			}
        	break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}
	
	public void browseByPhoto(View v){
		if(userList.size() > 0){
			Intent intent = new Intent();
			intent.setClass(this, BrowseByPhotoActivity.class);
			// The current userList, possibly filtered, is passed to the photo browser.
			intent.putExtra("userList", userList);
			startActivity(intent);
		}
	}

	public void ownClick(View v){
		Iterator<User> iterator = userList.iterator();
		while(iterator.hasNext()){
			User user = iterator.next();
			// Opens the details of the first entry whose id matches the signed-in user; nothing
			// happens if that user is not in the current list.
			if(user.getUserId().equals(userId)){
				Intent intent = new Intent(this, InfoPeople.class);
				intent.putExtra("data", user);
				startActivity(intent);
				break;
			}
		}
	}
}
