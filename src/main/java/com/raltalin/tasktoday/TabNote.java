/*
 * Shows the user's notes in a pull-down list and loads them a page at a time. Each page comes from
 * the local SQLite store first, and the network fills any part of the page the store can't. A
 * pull-to-refresh fetches notes relative to the first note shown. The screen also supports search,
 * online or from the local store when offline, and deleting the notes the user has checked. The
 * lists notes, pendingNotes and savedNotes and the pager are static, so they outlive the activity
 * until resetState runs. Every request code (17 load, 21 refresh, 11 search, 5 delete) goes
 * through fetchData and then onSuccess or onException. The text on homeBackButton serves as the
 * search-mode flag: "home" means the main list is showing, any other text means search results are
 * showing.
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
import com.raltalin.tasktoday.data.NoteTask;
import com.raltalin.tasktoday.data.sqlite.dao.NoteDao;
import com.raltalin.tasktoday.database.NoteDetailListParser;
import com.raltalin.tasktoday.json.JsonParser;
import com.raltalin.tasktoday.model.Note;
import com.raltalin.tasktoday.model.Page;
import com.raltalin.tasktoday.net.ApiUrls;
import com.raltalin.tasktoday.net.HttpClient;
import com.raltalin.tasktoday.util.AppLog;
import com.raltalin.tasktoday.util.NoteUtil;
import com.raltalin.tasktoday.util.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * @Description 便签查询、上传、下载
 * @class TabNote
 */
public class TabNote extends BaseActivity implements View.OnLongClickListener, RefreshListener {
    /**
     * Set in onCreate. Other screens check it for null before calling resetState.
     */
    public static TabNote currentInstance = null;
    /**
     * The list currently on screen. It holds either the main list or the search results.
     */
    static ArrayList<Note> notes = new ArrayList();
    /**
     * A copy of notes taken before a delete or refresh. If the request fails, notes is restored
     * from it. On a successful refresh, new notes are added to the front of it.
     */
    private static ArrayList pendingNotes = new ArrayList();
    /**
     * Holds the main list while search results fill notes, and exitSearchMode puts it back.
     */
    private static ArrayList savedNotes = new ArrayList();
    /**
     * Starts at page 1 with 20 notes per page. getPage counts how many pages should be loaded, and
     * getTotal comes from the server or the stored preference.
     */
    private static Page pager = new Page(1, 20);
    public static boolean isVisible = false;
    private PullDownListView pullDownList;
    private ListView listView;
    private TextView titleText;
    private RelativeLayout loadingLayout;
    private LinearLayout tempListLayout;
    private ListView tempListView;
    private Button homeBackButton;
    private ImageButton newNoteButton;
    private ImageButton searchNoteButton;
    int removeMode = 0; // 0：查看模式，1：删除模式
    private NoteListAdapter adapter;
    private String searchKeyword;
    /**
     * Set by onLoadMore so that the load handlers end the load-more indicator, and so that a
     * failure undoes the page increment.
     */
    private boolean isLoadingMore = false;
    private NoteDao noteDao = new NoteDao();

    /**
     * Goes back to page 1 and empties all three shared lists, so the next setupList loads again
     * from the start.
     */
    public static void resetState() {
        pager.setPage(1);
        notes.clear();
        pendingNotes.clear();
        savedNotes.clear();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.tab_bar_title);
        pullDownList = (PullDownListView) findViewById(R.id.pdlv_list);
        pullDownList.setRefreshListioner(this);
        listView = pullDownList.listView;
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
        tempListLayout = (LinearLayout) findViewById(R.id.ll_temp_list);
        tempListView = (ListView) findViewById(R.id.lv_temp_list);
        homeBackButton = (Button) findViewById(R.id.btn_home_back);
        newNoteButton = (ImageButton) findViewById(R.id.ibtn_newNote);
        newNoteButton.setOnLongClickListener(this);
        searchNoteButton = (ImageButton) findViewById(R.id.ibtn_searchNote);
        searchNoteButton.setOnLongClickListener(this);
    }

    /**
     * If notes is still filled from an earlier instance, the list is shown without any request.
     * Otherwise request 17 loads the first page. The "more" footer is enabled only while fewer
     * notes are loaded than the total. Both list views share one adapter but use different click
     * listeners.
     */
    private void setupList() {
        if (notes.size() == 0) {
            loadFromDatabase();
        } else {
            titleText.setText(NoteUtil.buildNoteLabel(this, pager));
            if (notes.size() < pager.getTotal()) {
                pullDownList.setMore(true);
            } else {
                pullDownList.setMore(false);
            }
            tempListLayout.setVisibility(View.GONE);
            pullDownList.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        }
        adapter = new NoteListAdapter(this, this);
        listView.setAdapter(adapter);
        tempListView.setAdapter(adapter);
        listView.setOnItemClickListener(new NoteOpenClickListener(this));
        tempListView.setOnItemClickListener(new NoteItemClickListener(this));
    }

    private void loadFromDatabase() {
        load(17);
    }

    /**
     * Request 11 reads searchKeyword, so that field must be set before this method is called.
     */
    private void startSearch() {
        titleText.setText(getString(R.string.search) + getString(R.string.mynote));
        startRequest(TabNote.this, 11);
    }

    /**
     * Moves savedNotes back into notes and empties savedNotes. It also sets the button text back
     * to "home", which leaves search mode.
     */
    private void exitSearchMode() {
        homeBackButton.setText(getResources().getString(R.string.home));
        notes.clear();
        notes.addAll(savedNotes);
        savedNotes.clear();
        titleText.setText(NoteUtil.buildNoteLabel(this, pager));
        adapter.notifyDataSetChanged();
        tempListLayout.setVisibility(View.GONE);
        pullDownList.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    protected Object fetchData(int requestCode) {
        String url = "";
        Object result = "";
        String content;
        Note n;
        Page page;
        ArrayList temp = new ArrayList();
        ArrayList tempMore = new ArrayList();
        HashMap<String, Object> map = new HashMap();
        ArrayList tempRefresh = new ArrayList();

        switch (requestCode) {
        case 11:
            if (HttpClient.isNetworkAvailable(this)) {
                // Online search asks for page 1 with up to 100 results and returns a JSON string.
                // Offline search reads up to 100 rows from the local store and returns a list.
                // onSuccess tells the two apart with instanceof.
                url = ApiUrls.searchNotesUrl(searchKeyword, 1, 100);
                result = HttpClient.get(url);
            } else {

                result = noteDao.searchSelect(0, 100, searchKeyword);
            }
            break;
        case 5:
            // The ids of the notes checked in the snapshot are joined and sent to the delete
            // endpoint.
            url = ApiUrls.deleteNotesUrl(NoteUtil.joinCheckedNoteIds(pendingNotes));
            result = HttpClient.get(url);
            break;
        case 17:
            AppLog.logInfo("TabNote", "load from sqlite  !");
            n = null;
            temp.clear();
            // Reads one page from the local store, starting at an offset equal to the number of
            // notes already shown.
            temp = noteDao.listSelect(notes.size(), pager.getPageSize());

            map.put("temp", temp);

            // The network is used only when the local rows plus the shown notes don't reach
            // pageSize × page. Example: on page 2 with 20 notes shown, 5 local rows give 25 < 40,
            // so the network is used. 20 local rows give 40, so it is not.
            if (temp.size() + notes.size() < pager.getPageSize() * pager.getPage()) {
                AppLog.logInfo("TabNote", "load from network  !");
                int nlClientTempCount = temp.size(), nlClientCount = notes.size();

                // The anchor is the last local row if there is one, otherwise the last shown note.
                // With nothing loaded yet, a note with id "0" is used.
                if (nlClientTempCount == 0) {
                    if (nlClientCount != 0) {
                        n = notes.get(nlClientCount - 1);
                    } else {
                        n = new Note();
                        n.setNoteId("0");
                    }
                } else {
                    n = (Note) temp.get(nlClientTempCount - 1);
                }

                // Passes 0 as the second argument. Refresh passes 1 unless its anchor id is "0".
                url = ApiUrls.noteListUrl(n.getNoteId(), 0);
                content = HttpClient.getCompressed(url, false, "zip");
                page = new Page();
                tempMore.clear();
                NoteDetailListParser.parseNoteDetailList(content.toString(), tempMore, page);
                // onSuccess uses the "tempMore" key to tell whether the network was used. That key
                // is absent when the local store filled the page.
                map.put("content", content.toString());
                map.put("tempMore", tempMore);
                map.put("page", page);
            }
            result = map;
            break;
        case 21:
            // Refresh anchors on the first note shown, or on id "0" when the list is empty.
            if (notes.size() != 0) {
                n = notes.get(0);
            } else {
                n = new Note();
                n.setNoteId("0");
            }
            String notebeginid = n.getNoteId();
            url = ApiUrls.noteListUrl(notebeginid, notebeginid.equals("0") ? 0 : 1);
            content = HttpClient.getCompressed(url, false, "zip");
            page = new Page();
            tempRefresh.clear();
            NoteDetailListParser.parseNoteDetailList(content.toString(), tempRefresh, page);
            map.put("content", content.toString());
            map.put("tempRefresh", tempRefresh);
            map.put("page", page);
            result = map;
            break;
        }
        return result;
    }

    @Override
    public void onRefresh() {
        // Takes a copy of the current list so that onSuccess 21 can put new notes in front of it,
        // and onException can leave notes as it was.
        pendingNotes.clear();
        pendingNotes.addAll(notes);
        startRequest(TabNote.this, 21);
    }

    @Override
    protected void onException(Object e, int requestCode) {
        // The loading layout is hidden for every request code. Each case then restores the state
        // for its own request.
        loadingLayout.setVisibility(View.GONE);
        switch (requestCode) {
        case 21:
            pullDownList.onRefreshComplete();
            if (notes.size() < pager.getTotal()) {
                pullDownList.setMore(true);
            } else {
                pullDownList.setMore(false);
            }
            break;
        case 5:
            // The checked notes were already taken out of notes in btnNotesTopRight. Here they are
            // unchecked, and the whole copy is put back.
            for (Note item : (ArrayList<Note>) pendingNotes) {
                if (item.getCheckState() == 1) {
                    item.setCheckState(0);
                }
            }
            notes.clear();
            notes.addAll(pendingNotes);
            pendingNotes.clear();
            adapter.notifyDataSetChanged();
            break;
        case 11:
            exitSearchMode();
            break;
        case 17:
            if (isLoadingMore) {
                pullDownList.onLoadMoreComplete();
                // Undoes the page increment from onLoadMore, so the next try asks for the same
                // page again.
                pager.setPage(pager.getPage() - 1);
            }
            if (notes.size() < pager.getTotal()) {
                pullDownList.setMore(true);
            } else {
                pullDownList.setMore(false);
            }
            break;

        }
    }

    @Override
    public void onLoadMore() {
        isLoadingMore = true;
        // Raising the page first raises the pageSize × page threshold that request 17 checks.
        pager.setPage(pager.getPage() + 1);
        load(17);
    }

    @Override
    protected void onSuccess(Object result, int requestCode) {
        switch (requestCode) {
        case 11:
            Page page = new Page();
            // The JSON is parsed into notes, which onActivityResult emptied before the search
            // started. The offline result replaces notes, and the total is set to the number of
            // rows found.
            if (result instanceof String) {
                JsonParser.parseNotes(result.toString(), notes, page);
            } else {
                notes = (ArrayList) result;
                page.setTotal(notes.size());
            }
            // Changing the text to "back" switches on search mode for the home button, the back
            // key and the other checks.
            homeBackButton.setText(getResources().getString(R.string.back));
            titleText.setText(NoteUtil.buildNoteLabelWithPrefix(TabNote.this, page, getString(R.string.search)));
            adapter.notifyDataSetChanged();

            tempListLayout.setVisibility(View.VISIBLE);
            pullDownList.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            break;
        case 5:
            // Only in search mode does savedNotes hold the main list, so only then are the deleted
            // notes passed along with it.
            ArrayList removedNotes = NoteUtil.filterCheckedNotes(pendingNotes);
            if (!homeBackButton.getText().toString().equals(getString(R.string.home))) {
                NoteUtil.removeMissingNotes(savedNotes, removedNotes);
            }
            pullDownList.startRefresh(true);
            new NoteTask(this, noteDao, removedNotes, 5).execute();
            break;
        case 17:
            HashMap<String, Object> map = (HashMap) result;
            ArrayList temp = (ArrayList) map.get("temp");
            notes.addAll(temp);

            if (map.get("tempMore") == null) {
                // The local store filled the page, so the total stored from the last network load
                // is used.
                pager.setTotal(UserPrefs.getNoteTotal(this));
            } else {
                Page p = (Page) map.get("page");
                pager.setTotal(p.getTotal());
                UserPrefs.setNoteTotal(this, pager.getTotal());

                ArrayList tempMore = (ArrayList) map.get("tempMore");

                // Every fetched note is passed to NoteTask with code 19, even though only one page
                // of them is shown.
                new NoteTask(this, noteDao, tempMore, 19).execute();

                // No more than one page of the fetched notes is shown. Example: if 30 arrive with
                // a page size of 20, notes 0 to 19 are added.
                if (tempMore.size() > pager.getPageSize()) {
                    for (int i = 0; i < pager.getPageSize(); i++) {
                        notes.add((Note) tempMore.get(i));
                    }
                } else {
                    notes.addAll(tempMore);
                }
            }
            titleText.setText(NoteUtil.buildNoteLabel(this, pager));

            tempListLayout.setVisibility(View.GONE);
            pullDownList.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            if (isLoadingMore) {
                pullDownList.onLoadMoreComplete();
            }
            if (notes.size() < pager.getTotal()) {
                pullDownList.setMore(true);
            } else {
                pullDownList.setMore(false);
            }
            adapter.notifyDataSetChanged();
            break;
        case 21:
            HashMap<String, Object> mapRefresh = (HashMap) result;
            Page p = (Page) mapRefresh.get("page");
            pager.setTotal(p.getTotal());
            UserPrefs.setNoteTotal(this, pager.getTotal());
            titleText.setText(NoteUtil.buildNoteLabel(this, pager));
            ArrayList tempRefresh = (ArrayList) mapRefresh.get("tempRefresh");
            if (tempRefresh.size() > 0)
                new NoteTask(this, noteDao, tempRefresh, 19).execute();

            // New notes go before the copy, keeping the order the server returned.
            pendingNotes.addAll(0, tempRefresh);

            // Trims the list back to the pages that are loaded. Example: page 1 with size 20 and
            // 20 copied + 3 new = 23 notes, so indices 22, 21 and 20 are removed, leaving 20.
            int total = pendingNotes.size();
            int limit = pager.getPageSize() * pager.getPage();
            if (total > limit) {
                for (int k = total; k > limit; k--) {
                    pendingNotes.remove(k - 1);
                }
            }
            tempListLayout.setVisibility(View.GONE);
            pullDownList.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            notes.clear();
            notes.addAll(pendingNotes);
            pendingNotes.clear();
            pullDownList.onRefreshComplete();
            if (notes.size() < pager.getTotal()) {
                pullDownList.setMore(true);
            } else {
                pullDownList.setMore(false);
            }
            adapter.notifyDataSetChanged();
            break;
        }
    }

    /**
     * The first press enters delete mode. The second press leaves it, and if any note is checked,
     * it copies the list, removes the checked notes from notes and sends request 5. If nothing is
     * checked, no request is sent. The adapter is refreshed either way so the rows redraw for the
     * current mode.
     */
    public void btnNotesTopRight(View v) {
        if (removeMode == 0) {
            removeMode = 1;
            Button b = (Button) findViewById(R.id.btn_note_top_right);
            b.setText(getString(R.string.remove_confirm));
        } else {
            removeMode = 0;
            Button b = (Button) findViewById(R.id.btn_note_top_right);
            b.setText(getString(R.string.remove));
            String removeIds = NoteUtil.joinCheckedNoteIds(notes);
            if (!removeIds.equals("")) {
                pendingNotes.clear();
                pendingNotes.addAll(notes);
                NoteUtil.removeCheckedNotes(notes);
                adapter.notifyDataSetChanged();
                startRequest(TabNote.this, 5);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void btn_main_home(View v) {
        // The button text decides what happens: "home" closes the screen, any other text leaves
        // search mode.
        if (homeBackButton.getText().toString().equals(getResources().getString(R.string.home))) {
            finish();
        } else {
            exitSearchMode();
        }
    }

    public void btn_to_add(View v) {
        Intent intent = new Intent(TabNote.this, TabNoteContent.class);
        startActivityForResult(intent, 23);
    }

    public void btn_to_notes_search(View v) {
        Intent intent = new Intent(TabNote.this, TabNoteSearch.class);
        startActivityForResult(intent, 21);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only results with func 1 are handled. Any other result, or one with no data, is ignored.
        if (resultCode == RESULT_OK && data != null) {
            int func = data.getIntExtra("func", 0);
            if (func == 1) {
                Note noteobj = null;
                switch (requestCode) {
                case 22:
                    noteobj = (Note) data.getSerializableExtra("data");
                    int dataAction = data.getIntExtra("data_action", 0);
                    // Action 7 replaces the note in place, and in savedNotes as well during
                    // search. Action 5 removes the note by id, then follows the same path as a
                    // successful batch delete.
                    if (dataAction == 7) {
                        // need to update.
                        if (!homeBackButton.getText().toString().equals(getString(R.string.home))) {
                            NoteUtil.updateNote(savedNotes, noteobj);
                        }
                        NoteUtil.updateNote(notes, noteobj);
                    } else if (dataAction == 5) {
                        NoteUtil.removeNoteById(notes, noteobj.getNoteId());
                        ArrayList removedNotes = new ArrayList();
                        removedNotes.add(noteobj);
                        if (!homeBackButton.getText().toString().equals(getString(R.string.home))) {
                            NoteUtil.removeMissingNotes(savedNotes, removedNotes);
                        }
                        pullDownList.startRefresh(true);
                        new NoteTask(this, noteDao, removedNotes, 5).execute();
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 21:
                    // The main list is saved only when no search results are showing, so a second
                    // search doesn't overwrite savedNotes with the first search's results.
                    if (tempListLayout.getVisibility() != View.VISIBLE) {
                        savedNotes.clear();
                        savedNotes.addAll(notes); // save current state
                    }
                    notes.clear();
                    adapter.notifyDataSetChanged();
                    tempListLayout.setVisibility(View.GONE);
                    pullDownList.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);
                    searchKeyword = data.getStringExtra("data");
                    startSearch();
                    break;
                case 23:
                    // After a note is added, search mode is closed first, so the refresh works on
                    // the main list.
                    if (!homeBackButton.getText().toString().equals(getString(R.string.home))) {
                        exitSearchMode();
                    }
                    pullDownList.startRefresh(true);
                    break;
                }
            }
        }
    }

    @Override
    /** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.tab_notes);
        // Published so that other screens can find this instance and call resetState.
        currentInstance = TabNote.this;
        initViews();
        setupList();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Acts the same as the home button: close the screen, or leave search mode.
            if (homeBackButton.getText().toString().equals(getResources().getString(R.string.home))) {
                finish();
            } else {
                exitSearchMode();
            }
        }
        return false;
    }

    @Override
    public boolean onLongClick(View v) {
        int id = v.getId();
        String text = "";
        switch (id) {
        case R.id.ibtn_newNote:
            text = getResources().getString(R.string.new_add);
            break;
        case R.id.ibtn_searchNote:
            text = getResources().getString(R.string.search);
            break;
        }
        if (!text.trim().equals("")) {
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
