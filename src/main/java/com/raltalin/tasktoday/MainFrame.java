/*
 * Shows the home screen's grid of tabs, loaded either from the server or from the local SQLite
 * store. loadTabs picks request 8 (server) when UserUtils.dataLoaded is true, which
 * LoadingActivity sets when the user's app functions changed, and request 17 (SQLite) otherwise.
 * Request 17 also decodes cached icons. An empty SQLite result falls back to request 8, and icons
 * without a bitmap are fetched by BitmapTask. Both paths feed tabs and tabIcons and then notify
 * tabAdapter. The back key and the back button both open Exit instead of finishing.
 */
package com.raltalin.tasktoday;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.raltalin.tasktoday.common.BaseActivity;
import com.raltalin.tasktoday.net.ApiUrls;
import com.raltalin.tasktoday.net.HttpClient;
import com.raltalin.tasktoday.util.AppLog;
import com.raltalin.tasktoday.util.BitmapUtil;
import com.raltalin.tasktoday.util.UserUtils;
import com.raltalin.tasktoday.json.JsonParser;
import com.raltalin.tasktoday.data.BitmapTask;
import com.raltalin.tasktoday.data.HomeTabTask;
import com.raltalin.tasktoday.data.sqlite.dao.HomeTabDao;
import com.raltalin.tasktoday.data.sqlite.dao.PostDao;
import com.raltalin.tasktoday.model.HomeTab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MainFrame extends BaseActivity {
    public static MainFrame instance = null;
    private GridView gridView;
    private RelativeLayout loadingLayout;
    /**
     * The tab list goes with an icon map keyed by icon URL. Request 17 replaces both objects
     * instead of filling them.
     */
    ArrayList tabs = new ArrayList();
    HashMap tabIcons = new HashMap();

    /**
     * This flag is passed to every BitmapTask, and this class never sets it to true.
     */
    boolean forceReload = false;
    HomeTabAdapter tabAdapter;
    String packageName;

    private void loadTabs() {
        if (UserUtils.dataLoaded) {
            AppLog.logDebug("MainFrame",
                    "APPFUNCTIONS_CHANGED is true, get from server");
            startRequest(this, 8);
        } else {
            AppLog.logDebug("MainFrame",
                    "APPFUNCTIONS_CHANGED is false, get from sqlite");
            startRequest(this, 17);
        }
    }


    PostDao postDao = new PostDao();
    private HomeTabDao homeTabDao = new HomeTabDao();

    private void initViews() {

        gridView = (GridView) findViewById(R.id.main_tab);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
        tabAdapter = new HomeTabAdapter(this, this);
        gridView.setAdapter(tabAdapter);
        packageName = getApplicationInfo().packageName;
        gridView.setOnItemClickListener(new TabItemClickListener(this));
    }

    /**
     * In the sign-out dialog, OK goes to ExitConfirmListener and Cancel goes to
     * DismissClickListener.
     */
    private void confirmSignOut() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(getString(R.string.signout_sure));
        dialog.setIcon(android.R.drawable.ic_dialog_info);
        dialog.setTitle(getString(R.string.tips));
        dialog.setPositiveButton(getString(R.string.ok),
                new ExitConfirmListener(this));
        dialog.setNegativeButton(getString(R.string.cancel),
                new DismissClickListener(this));
        dialog.create().show();
    }

    @Override
    protected Object fetchData(int requestCode) {
        Object data = "";

        ArrayList temp = new ArrayList();
        HashMap tempIcon = new HashMap();
        HashMap tempMap = new HashMap();
        switch (requestCode) {
            case 8:
                data = HttpClient.fetch(
                        ApiUrls.homeTabsUrl(UserUtils.CURRENT_USER
                                .getUserId()));
                break;
            case 17:
                temp.clear();
                // The list read here may be empty, and onSuccess answers that by asking the
                // server.
                temp = homeTabDao.select(0, 1000);
                tempIcon.clear();
                // load each tab's icon from the cache directory
                for (Object obj : temp) {
                    String iconUrl = ((HomeTab) obj).getIcon();
                    // The file name is the text after the last "/". An icon "img/tabs/mail.png" is
                    // read from "<cache dir>/icon_mail.png". A value with no "/" gives lastIndexOf
                    // -1, so the whole string is used.
                    String fileName = iconUrl
                            .substring(iconUrl.lastIndexOf("/") + 1);
                    tempIcon
                            .put(
                                    iconUrl,
                                    BitmapUtil
                                            .decodeFile(String
                                                    .format("%s/%s_%s",
                                                            getCacheDir()
                                                                    .getAbsolutePath(),
                                                            "icon",
                                                            fileName)));
                }
                // Both results travel in one map under the keys "temp" and "tempIcon", and
                // onSuccess unpacks them by the same keys.
                tempMap.put("temp", temp);
                tempMap.put("tempIcon", tempIcon);
                data = tempMap;
                break;
        }
        return data;
    }

    @Override
    protected void onException(Object data, int requestCode) {
        // Only the loading layout is hidden here; the grid's visibility is not changed.
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onSuccess(Object data, int requestCode) {
        switch (requestCode) {
            case 8:
                // The parsed tabs go to HomeTabTask with code 19 and homeTabDao, and the grid is
                // shown at once without waiting for that task.
                JsonParser.parseHomeTabs(
                        data.toString(), tabs);

                new HomeTabTask(this, homeTabDao, tabs,
                        19).execute();
                tabAdapter.notifyDataSetChanged();
                gridView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                break;
            case 17:
                HashMap map = (HashMap) data;
                ArrayList temp = (ArrayList) map.get("temp");
                HashMap tempIcon = (HashMap) map.get("tempIcon");
                tabs = temp;
                tabIcons = tempIcon;
                tabAdapter.notifyDataSetChanged();
                // With no stored tabs, request 8 is started, and the grid and loading layout stay
                // as they were until it succeeds. The icon loop below then has nothing to iterate.
                if (temp.size() == 0) {
                    startRequest(this, 8);
                } else {

                    gridView.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                }
                // download the icons that are not in the cache
                Set set = tabIcons.entrySet();
                for (Iterator iterator = set.iterator(); iterator.hasNext(); ) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    String requestUrl = (String) entry.getKey();
                    Bitmap result = (Bitmap) entry.getValue();
                    // A null bitmap marks an icon that was not decoded from the cache. Each one
                    // gets its own BitmapTask with code 14, which is given tabIcons and
                    // tabAdapter.
                    if (result == null) {
                        new BitmapTask(this,
                                tabIcons, tabAdapter,
                                14, requestUrl, forceReload)
                                .execute();
                    }
                }
                break;
        }
    }

    public void btn_main_back(View view) {
        // This opens the Exit activity instead of finishing MainFrame, and the first press of the
        // back key does the same.
        startActivity(new Intent(this, Exit.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_frame);
        instance = this;
        initViews();
        loadTabs();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            startActivity(new Intent(this, Exit.class));
        }

        return false;
    }
}
