/*
 * Shows one note in a read-only web view and lets the user edit, delete or share it; it also
 * serves as the form for creating new notes. Each action passes a numeric request code to
 * startRequest or load. fetchData makes the matching server or database call for that code, and
 * onSuccess or onException updates the screen for the same code. The note field is the shared
 * state: it comes from the launching intent, may be replaced by a stored copy or filled by
 * NoteParser, and is sent back to the caller in the result intent. Notes created on this screen
 * are queued in pendingNotes, whose size decides the result reported on exit.
 */
package com.raltalin.tasktoday;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltalin.tasktoday.common.BaseActivity;
import com.raltalin.tasktoday.net.ApiUrls;
import com.raltalin.tasktoday.net.HttpClient;
import com.raltalin.tasktoday.data.NoteTask;
import com.raltalin.tasktoday.data.sqlite.dao.NoteDao;
import com.raltalin.tasktoday.util.DateUtil;
import com.raltalin.tasktoday.util.DisplayText;
import com.raltalin.tasktoday.util.KeyboardUtil;
import com.raltalin.tasktoday.util.NoteUtil;
import com.raltalin.tasktoday.util.UserUtils;
import com.raltalin.tasktoday.database.NoteParser;
import com.raltalin.tasktoday.model.Note;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TabNoteContent extends BaseActivity{
	private RelativeLayout loadingLayout;
	private ScrollView successLayout;
	private ScrollView contentLayout;
	private EditText contentInput;
	private Button rightButton;
	private EditText titleInput;
	private EditText urlInput;
	private WebView webContent;
	private TextView shareCancelView;
	private TextView saveView;
	private RelativeLayout bottomBar;
	private TextView titleView;
	/**
	 * Set to 0 when the views are set up and on entering edit mode; btn_refresh converts the
	 * edited text back into HTML only when this value is above 1.
	 */
	int editState;
	private Note note;
	/**
	 * Notes created with the save button in this session. fetchData code 6 posts only the last
	 * one, and a non-empty list makes finishWithResult report func 1.
	 */
	private ArrayList pendingNotes = new ArrayList();
	/**
	 * Filled from the contact picker result and joined into the userid field of the share request.
	 */
	private ArrayList selectedUsers = new ArrayList();
	private NoteDao noteDao = new NoteDao();
	
	private void initViews(){
		editState = 0;
		
		titleView = (TextView)findViewById(R.id.tab_notes_content_title);
		rightButton = (Button)findViewById(R.id.btn_top_right);
		titleInput = (EditText)findViewById(R.id.et_notes_content_title);
		contentInput = (EditText)findViewById(R.id.et_notes_content_content);
		urlInput = (EditText)findViewById(R.id.et_notes_content_net);
		bottomBar = (RelativeLayout)findViewById(R.id.task_bottom);
		webContent = (WebView)findViewById(R.id.wv_content);
		saveView = (TextView)findViewById(R.id.tv_refresh_save);
		shareCancelView = (TextView)findViewById(R.id.tv_share_cancel);
		loadingLayout = (RelativeLayout)findViewById(R.id.rl_loading);
		contentLayout = (ScrollView)findViewById(R.id.sv_content);
		successLayout = (ScrollView)findViewById(R.id.sv_success);
		
		NoteContentTextWatcher contentTextWatcher = new NoteContentTextWatcher(this);
		contentInput.addTextChangedListener(contentTextWatcher);
	}

	private void showNoteView(){
		titleView.setText(getString(R.string.note_content));
		rightButton.setVisibility(View.GONE);
		contentInput.setVisibility(View.GONE);
		webContent.setVisibility(View.VISIBLE);
		bottomBar.setVisibility(View.VISIBLE);
		titleInput.setEnabled(false);
		urlInput.setEnabled(false);
		// Code 17 first tries the local database copy of the note; if that yields nothing,
		// onSuccess falls back to the server with code 9.
		startRequest(this, 17);
	}
	
	private void finishWithResult(){
		Intent intent = new Intent();
    	// Reports func 0 when no note was created here and func 1 when at least one was; for
    	// example, after a save and an add-again save the list holds 2 notes and func is 1.
    	if(pendingNotes.size() == 0){
    		intent.putExtra("func", 0);
    	} else{
    		intent.putExtra("func", 1);
    	}
    	setResult(RESULT_OK, intent);
    	finish();
	}
	
	private void showConfirmDialog(int requestCode){
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(TabNoteContent.this);
		// Code 7 shows the refresh prompt and code 5 the delete prompt; any other code gets a
		// dialog with a title and buttons but no message.
		if(requestCode == 7){
			alertBuilder.setMessage(getString(R.string.alert_refresh)).setIcon(android.R.drawable.ic_dialog_alert);
		} else if(requestCode == 5){
			alertBuilder.setMessage(getString(R.string.alert_delete)).setIcon(android.R.drawable.ic_delete);
		}
        alertBuilder.setTitle(getString(R.string.tips));
        alertBuilder.setPositiveButton(getString(R.string.ok), new NoteContentDialogClickListener(this, requestCode));
        alertBuilder.setNegativeButton(getString(R.string.cancel), new NoteContentCancelClickListener(this));
        AlertDialog dlg = alertBuilder.create();
        dlg.show();
	}
	
	private ArrayList collectInputViews(){
		ArrayList views = new ArrayList();
		views.add(titleInput);
		views.add(urlInput);
		views.add(contentInput);
		return views;
	}
	
	final void requestDelete(){
		startRequest(this, 5);
	}
	
	final void enterEditMode(){
		editState = 0;
		saveView.setText(getString(R.string.save));
		shareCancelView.setText(getString(R.string.cancel));
		contentInput.setVisibility(View.VISIBLE);
		webContent.setVisibility(View.GONE);
		titleInput.setEnabled(true);
		urlInput.setEnabled(true);
		// Html.fromHtml turns the stored HTML into styled text, so the editor shows readable text
		// rather than tags.
		contentInput.setText(Html.fromHtml(note.getContent()));
	}
	
	private void fillNoteFields(){
		titleView.setText(getString(R.string.note_content));
		titleInput.setText(note.getTitle());
		// The content is HTML, so it is rendered in the WebView with a null base URL. The loading
		// layout is hidden only after all fields are filled.
		webContent.loadDataWithBaseURL(null, note.getContent(), "text/html", "utf-8", null);
		urlInput.setText(note.getUrl());
		loadingLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected Object fetchData(int requestCode) {
		Object result = null;
        switch(requestCode){
        case 5:
        	//delete note
        	result = HttpClient.request(ApiUrls.deleteNoteUrl(note.getNoteId()));
        	break;
        case 6:
        	//save note
        	Note n = (Note)pendingNotes.get(pendingNotes.size()-1);
        	List<NameValuePair> nvp = new ArrayList<NameValuePair>();
        	NameValuePair nameValuePair = new BasicNameValuePair("title", n.getTitle());
			nvp.add(nameValuePair);
			nameValuePair = new BasicNameValuePair("description", n.getContent());
			nvp.add(nameValuePair);
			nameValuePair = new BasicNameValuePair("url", n.getUrl());
			nvp.add(nameValuePair);
			nameValuePair = new BasicNameValuePair("UserID", n.getUserId());
			nvp.add(nameValuePair);
			result = HttpClient.postForm(ApiUrls.addNoteUrl(), nvp, false, true);
        	break;
        case 7:
        	//update note
        	List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        	// Sends the current note's fields, which btn_refresh has already copied from the
        	// inputs, to the update URL for its id.
        	NameValuePair nameValuePairs = new BasicNameValuePair("title", note.getTitle());
			nvps.add(nameValuePairs);
			nameValuePairs = new BasicNameValuePair("description", note.getContent());
			nvps.add(nameValuePairs);
			nameValuePairs = new BasicNameValuePair("url", note.getUrl());
			nvps.add(nameValuePairs);
			nameValuePairs = new BasicNameValuePair("UserID", note.getUserId());
			nvps.add(nameValuePairs);
			result = HttpClient.postForm(ApiUrls.updateNoteUrl(note.getNoteId()), nvps);
        	break;
        case 9:
        	//note details
			String userId = HttpClient.readPref("userid");
			result = HttpClient.request(ApiUrls.markNoteUrl(note.getNoteId(), userId),true);
			break;
        case 12:
        	//share note
        	List<NameValuePair> shareNote = new ArrayList<NameValuePair>();
			NameValuePair nvpUserID = new BasicNameValuePair("id", note.getNoteId());
			shareNote.add(nvpUserID);
			nvpUserID = new BasicNameValuePair("userid", DisplayText.joinUserIds(selectedUsers));
			shareNote.add(nvpUserID);
			result = HttpClient.postForm(ApiUrls.shareNoteUrl(), shareNote);
        	break;
        case 17:
        	// The local copy is used only while TabEmail is not active and TabNote is not visible.
        	// Otherwise result stays null and onSuccess requests the note from the server.
        	if(TabEmail.active == false && TabNote.isVisible == false){
        		String[] params = new String[]{UserUtils.CURRENT_USER.getUserId(), note.getNoteId()};
        		ArrayList queryResult = noteDao.select(params);
        		// The lookup by current user id and note id must match exactly one row; zero or
        		// several rows also leave result null.
        		if(queryResult.size() == 1){
        			result = queryResult.get(0);
        		}
        	}
        	break;
		default:
			// Unknown codes return an empty string rather than null.
			result = "";
			break;
		}
		return result;
	}
	
	@Override
	protected void onException(Object result, int requestCode){
		// The loading view is hidden for every failed code. Codes 6, 7 and 12 also bring back the
		// views their request hid.
		loadingLayout.setVisibility(View.GONE);
		switch(requestCode){
        case 6:
        	rightButton.setVisibility(View.VISIBLE);
        	contentLayout.setVisibility(View.VISIBLE);
        	successLayout.setVisibility(View.GONE);
        	break;
        case 7:
        case 12:
        	contentLayout.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	@Override
	protected void onSuccess(Object result, int requestCode){
		switch(requestCode){
        case 5:
        	Intent intent = new Intent();
        	// The delete result carries func 1 with data_action 5 and the note, which lets the
        	// caller tell it apart from an update (data_action 7).
        	intent.putExtra("func", 1);
        	intent.putExtra("data_action", 5);
    		intent.putExtra("data", note);
			setResult(RESULT_OK, intent);
			finish();
        	break;
        case 6:
        	loadingLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.GONE);
			successLayout.setVisibility(View.VISIBLE);
        	break;
        case 7:
        	ArrayList  updateNotes = new ArrayList();
        	updateNotes.add(note);
        	// The updated note is handed, together with the DAO, to a NoteTask under code 7 before
        	// the screen closes.
        	new NoteTask(TabNoteContent.this, noteDao, updateNotes, 7).execute();
        	Intent intentUpdate = new Intent();
        	intentUpdate.putExtra("func", 1);
        	intentUpdate.putExtra("data_action", 7);
    		intentUpdate.putExtra("data", note);
			setResult(RESULT_OK, intentUpdate);
			finish();
			break;
        case 9:
			// Fills the existing note object from the response text, then shows its fields.
			NoteParser.parseNote(result.toString(), note);
			fillNoteFields();
			break;
        case 12:
        	Intent shareIntent = new Intent();
			// Sharing does not change the note, so the caller gets func 0.
			shareIntent.putExtra("func", 0);
			setResult(RESULT_OK, shareIntent);
			finish();
			break;
        case 17:
        	Note storedNote = (Note)result;
        	// A null result means the local lookup was skipped or did not find exactly one row, so
        	// the note is fetched from the server with code 9.
        	if(storedNote == null){
        		startRequest(this, 9);
        	} else{
        		note = storedNote;
        		fillNoteFields();
        	}
        	break;
		}
		
	}
	
	public void btn_main_back(View v){
		finishWithResult();
	}
	
	public void btn_refresh(View v){
		// The save button's label selects the mode. While it reads refresh, the screen is in view
		// mode and the button asks to confirm code 7; otherwise the button submits the edits.
		if(saveView.getText().toString().equals(getString(R.string.refresh))){
			showConfirmDialog(7);
		} else{
			//update
			if(titleInput.getText().toString().equals("")){
				Toast.makeText(TabNoteContent.this, getString(R.string.not_null_subject),Toast.LENGTH_SHORT).show();
			} else if(contentInput.getText().toString().equals("")){
				Toast.makeText(TabNoteContent.this, getString(R.string.not_null_content), Toast.LENGTH_SHORT).show();
			} else{
				note.setTitle(titleInput.getText().toString());
				note.setUrl(urlInput.getText().toString());
				// The typed text is converted back to HTML lines only when editState is above 1;
				// otherwise note keeps its current HTML content and only the title and URL change.
				if(editState > 1){
					note.setContent(NoteUtil.toHtmlLines(contentInput.getText().toString()));
				}
				// The form and bottom bar are hidden during the request; onException code 7 shows
				// them again.
				loadingLayout.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.GONE);
				bottomBar.setVisibility(View.GONE);
				startRequest(this, 7);
			}
		}
	}
	
	public void btn_remove(View v){
		showConfirmDialog(5);
	}
	
	/**
	 * Creates a new note from the form. Title and then content must be non-empty, so a form with
	 * both empty shows only the subject message.
	 */
	public void btn_save(View v){
		if(titleInput.getText().toString().equals("")){
			Toast.makeText(TabNoteContent.this, getString(R.string.not_null_subject), Toast.LENGTH_SHORT).show();
		} else if(contentInput.getText().toString().equals("")){
			Toast.makeText(TabNoteContent.this, getString(R.string.not_null_content), Toast.LENGTH_SHORT).show();
		} else{
			KeyboardUtil.hideKeyboard(this, collectInputViews());
			Note n = new Note();
			n.setTitle(titleInput.getText().toString());
			n.setUrl(urlInput.getText().toString());
			// Content is stored as typed, without the NoteUtil HTML conversion that updates use.
			n.setContent(contentInput.getText().toString());
			n.setUserId(HttpClient.readPref("userid"));
			Date now = new Date();
			// The created date uses local time in the yyyy-MM-dd HH:mm:ss pattern.
			n.setDateCreated(DateUtil.formatDate(now, "yyyy-MM-dd HH:mm:ss"));
			// The note must be queued before the request, because fetchData code 6 reads the last
			// element of pendingNotes.
			pendingNotes.add(n);
			rightButton.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);
			load(6);
		}
		
	}
	
	public void btn_share(View v){
		String operation = shareCancelView.getText().toString();
		// The second bottom button acts as share in view mode and as cancel in edit mode, chosen
		// by its label.
		if(operation.equals(getString(R.string.share))){
			Intent intent = new Intent();
  			intent.setClass(this, ContactList.class);
  			startActivityForResult(intent, 18);
		} else{
			// cancel edit
  			// restore view
  			titleInput.setText(note.getTitle());
  			titleInput.setEnabled(false);
  			urlInput.setText(note.getUrl());
  			urlInput.setEnabled(false);
  			shareCancelView.setText(getString(R.string.share));
  			saveView.setText(getString(R.string.refresh));
  			contentInput.setVisibility(View.GONE);
  			webContent.setVisibility(View.VISIBLE);
  			webContent.loadDataWithBaseURL(null,note.getContent(), "text/html", "utf-8",null);  
		}
	}
	
	public void clk_add_again(View v){
		titleInput.setText("");
		titleInput.requestFocus();
		contentInput.setText("");
		// Resets the form for another new note, with the URL prefilled.
		urlInput.setText("http://");
		rightButton.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
		successLayout.setVisibility(View.GONE);
	}
	
	public void clk_note_list(View v){
		finishWithResult();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
    	super.onActivityResult(requestCode,resultCode,data);
    	// Results are used only for RESULT_OK with a non-null intent; code 18 is the contact
    	// picker started by btn_share.
    	if(resultCode == RESULT_OK && data != null){
    		switch(requestCode){
    		case 18:
    			NoteUtil.applyNotePickResult(resultCode, data, selectedUsers);
    			// If no user was picked, nothing is sent and the note view stays as it is.
    			if(selectedUsers.size() > 0){
    				loadingLayout.setVisibility(View.VISIBLE);
    				contentLayout.setVisibility(View.GONE);
    				bottomBar.setVisibility(View.GONE);
    				startRequest(this, 12);
    			}
    			break;
    		}
    	}
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.tab_notes_content);
        initViews();
        note = (Note)getIntent().getSerializableExtra("data");
        // Without a note in the intent, the screen is a blank creation form; with one, it opens in
        // view mode with the keyboard hidden and loads the content.
        if(note == null){
        	rightButton.setVisibility(View.VISIBLE);
        	loadingLayout.setVisibility(View.GONE);
        	contentLayout.setVisibility(View.VISIBLE);
        } else{
        	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        	showNoteView();
        }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event, not key repeats, ends the screen, returning func 0 or 1 like
		// the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finishWithResult();
		}
		return false;
	}
}
