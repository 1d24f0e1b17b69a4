/*
 * Activity screen for writing and sending a message to other users, including replies and forwards
 * of an existing Post. onCreate binds the views and reads the "compose" extra to prefill
 * recipients, subject and a quoted HTML block. Recipients come back from ContactList into mToUsers
 * and mCcUsers, and attachments from the gallery or camera into mAttachPaths. Sending validates
 * the form, then calls startRequest with a request code. The fetchData, onSuccess and onException
 * overrides branch on that same code: they post the form over HTTP, then show either the success
 * panel or the form again.
 */
package com.raltalin.tasktoday;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.raltalin.tasktoday.common.BaseActivity;
import com.raltalin.tasktoday.net.ApiUrls;
import com.raltalin.tasktoday.net.HttpClient;
import com.raltalin.tasktoday.data.EmailTask;
import com.raltalin.tasktoday.data.BitmapTask;
import com.raltalin.tasktoday.data.sqlite.dao.PostDao;
import com.raltalin.tasktoday.util.DisplayText;
import com.raltalin.tasktoday.util.FileUtil;
import com.raltalin.tasktoday.util.AppLog;
import com.raltalin.tasktoday.util.UserUtils;
import com.raltalin.tasktoday.util.DateUtil;
import com.raltalin.tasktoday.util.KeyboardUtil;
import com.raltalin.tasktoday.model.Post;
import com.raltalin.tasktoday.model.User;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Handles long presses on the send and attachment buttons to show tooltips. Every other action is
 * a public clk_* or btn_* method that takes a View.
 */
public class TabEmailCompose extends BaseActivity implements View.OnLongClickListener
{
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this instance, so
	 * destroying an older screen never clears a newer one.
	 */
	public static TabEmailCompose sInstance = null;
	private PostDao mPostDao;

	private Post mPost;
	/**
	 * Quoted HTML of the original post in reply and forward modes, otherwise "". It is passed to
	 * toHtmlParagraph on send and reset by clk_send_again.
	 */
	String mContentHtml;

	private TextView mAddressView;
	private TextView mCcView;
	EditText mTitleInput;
	TableRow mLineRow;
	TableRow mAttachRow;
	TextView mAttachText;
	EditText mContentInput;
	private WebView mContentWebView;
	private ScrollView mComposeScroll;
	private ScrollView mSuccessScroll;
	private TextView mSuccessText;
	private RelativeLayout mBottomLayout;
	private RelativeLayout mLoadingLayout;
	private ImageButton mSendButton;
	private ImageButton mAnnexButton;

	/**
	 * Written right after the camera intent is launched and read back in handleCameraResult, so it
	 * holds the file the camera was asked to fill.
	 */
	private String mCameraPath = "";
	/**
	 * Order matters: refreshAttachmentView shows only the last entry, and fetchData sends the
	 * entries in this order.
	 */
	ArrayList<String> mAttachPaths = new ArrayList();
	ArrayList mToUsers = new ArrayList();
	ArrayList mCcUsers = new ArrayList();
	/**
	 * Copied to the DAO and then emptied when request 19 runs in fetchData.
	 */
	ArrayList mPendingPosts = new ArrayList();

	private String mComposeMode;

	private void initDao()
	{
		this.mPostDao = new PostDao();
	}

	final void takePhoto()
	{
		// "mounted" is the value of Environment.MEDIA_MOUNTED. Without external storage the camera
		// has nowhere to write, so only a toast is shown.
		String state = Environment.getExternalStorageState();
		if (state.equals("mounted")) {
			Intent i = new Intent("android.media.action.IMAGE_CAPTURE");

			// The "sbs_" prefix inside the external cache dir is what onSuccess later matches to
			// recognise files taken by the camera.
			String path = String.format("%s/sbs_%s.%s", new Object[] { getExternalCacheDir().getAbsolutePath(), 
				DateUtil.formatDate(new Date(), "yyMMddHHmmssSSSS"), "jpg" });

			// "output" is the MediaStore EXTRA_OUTPUT key, so the camera writes the full image to
			// this file instead of returning a thumbnail.
			i.putExtra("output", Uri.fromFile(new File(path)));
			startActivityForResult(i, 17);
			this.mCameraPath = path;
		}
		else {
			AppLog.logVerbose("TestFile", "SD card is not avaiable/writeable right now.");
			Toast.makeText(this, getString(R.string.useless_sdcard), Toast.LENGTH_SHORT).show();
		}
	}

	private void handleGalleryResult(int resultCode, Intent data)
	{
		// Checks the result code again even though onActivityResult already filters on RESULT_OK.
		if (resultCode != RESULT_OK) return; 
		if (data != null)
		{
			Uri fileUri = data.getData();

			// "_data" is the MediaStore column that holds a file system path, so the chosen
			// content Uri is turned into a plain path for upload.
			String[] filePathColumn = { "_data" };

			Cursor cursor = getContentResolver().query(fileUri, 
				filePathColumn, null, null, null);

			String imgPath;
			try {
				// Only the first row is read; a gallery pick Uri refers to one item.
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				imgPath = cursor.getString(columnIndex);
			} finally {
				cursor.close();
			}

			this.mAttachPaths.add(imgPath);
			refreshAttachmentView();
		}
	}

	private void handleCameraResult(int resultCode, Intent data)
	{
		if (resultCode != RESULT_OK) return; 

		AppLog.logDebug("TabEmailCompose", "mCameraCaptureTempPath = " + this.mCameraPath);

		// Starts an asynchronous BitmapTask on the captured file. The path is added to the
		// attachments straight away, without waiting for that task.
		new BitmapTask(7, this.mCameraPath).execute();

		this.mAttachPaths.add(this.mCameraPath);
		refreshAttachmentView();
	}

	final void startSubmit(int requestCode)
	{
		// Hides the form and shows the loading panel before the request starts, so the input
		// cannot change while it is sent.
		this.mComposeScroll.setVisibility(View.GONE);
		this.mBottomLayout.setVisibility(View.GONE);
		this.mLoadingLayout.setVisibility(View.VISIBLE);

		startRequest(this, requestCode);

		// In composeFromInfo mode the screen closes right after starting the request and returns
		// func 0, so the success panel is never shown in this mode.
		if (this.mComposeMode.equals("composeFromInfo")) {
			Intent intent = new Intent();
			intent.putExtra("func", 0);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private void setupReplyView()
	{
		this.mContentWebView.setVisibility(View.VISIBLE);
		this.mPost = (Post)getIntent().getSerializableExtra("data");
		// A reply goes to the original sender only; CC users are not copied over.
		this.mToUsers.add(this.mPost.getFromUser());

		// Produces "<reply text>：<original subject>" with a full-width colon, appended to whatever
		// the title field already holds.
		this.mTitleInput.append(new StringBuilder(String.valueOf(getString(R.string.reply))).append("：")
			.append(this.mPost.getSubject()).toString());
		this.mAddressView.append(UserUtils.userDisplayName(this.mPost.getFromUser()));
		this.mContentHtml = buildQuoteHtml();
		this.mContentWebView.loadDataWithBaseURL(null, this.mContentHtml, "text/html", "utf-8", null);
	}

	/**
	 * Same as the reply setup, except that no recipient is preset.
	 */
	private void setupForwardView()
	{
		this.mContentWebView.setVisibility(View.VISIBLE);
		this.mPost = (Post)getIntent().getSerializableExtra("data");

		this.mTitleInput.append(new StringBuilder(String.valueOf(getString(R.string.forward))).append("：")
			.append(this.mPost.getSubject()).toString());
		this.mContentHtml = buildQuoteHtml();
		this.mContentWebView.loadDataWithBaseURL(null, this.mContentHtml, "text/html", "utf-8", null);
	}

	private void setupComposeFromInfo()
	{
		User user = (User)getIntent().getSerializableExtra("user");
		this.mToUsers.add(user);
		this.mAddressView.append(UserUtils.userDisplayName(user));
	}

	/**
	 * Builds a gray quoted header: a separator, then lines starting with ">" for sender,
	 * recipients, CC, date and attachments, followed by the original body. Names and date are
	 * HTML-encoded; the CC and attachment lines appear only when those lists are non-empty.
	 */
	private String buildQuoteHtml()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("<style><!--");
		sb.append("#content {color:#666666;}");
		sb.append("--></style>");
		sb.append("<div id='content'>");
		sb.append("----------------------------------------<br/>");
		sb.append(">");
		sb.append(getString(R.string.sender));
		sb.append(" ");
		sb.append(TextUtils.htmlEncode(String.valueOf(this.mPost.getFromUser().getUserName())));
		sb.append("<br/>");
		sb.append(">");
		sb.append(getString(R.string.recipient));
		sb.append(" ");
		sb.append(TextUtils.htmlEncode(String.valueOf(DisplayText.joinUserNames(this.mPost.getToUsers()))));
		sb.append("<br/>");
		if (this.mPost.getCcUsers().size() > 0) {
			sb.append(">");
			sb.append(getString(R.string.cc));
			sb.append(" ");
			sb.append(TextUtils.htmlEncode(String.valueOf(DisplayText.joinUserNames(this.mPost.getCcUsers()))));
			sb.append("<br/>");
		}
		sb.append(">");
		sb.append(getString(R.string.date));
		sb.append(" ");
		sb.append(TextUtils.htmlEncode(String.valueOf(this.mPost.getDate())));
		sb.append("<br/>");
		if (this.mPost.getAttachments().size() > 0) {
			sb.append(">");
			sb.append(getString(R.string.attach));
			sb.append(" ");
			sb.append(DisplayText.attachmentLinks(this.mPost.getAttachments()));
			sb.append("<br/>");
		}
		// The original content is appended without encoding, so its markup renders in the WebView
		// and is sent along through mContentHtml.
		sb.append(this.mPost.getContent()).append("</div>");
		return sb.toString();
	}

	/**
	 * Gathers the two text inputs so KeyboardUtil can hide the keyboard before submitting.
	 */
	private ArrayList collectEditTexts()
	{
		ArrayList editTexts = new ArrayList();
		editTexts.add(this.mTitleInput);
		editTexts.add(this.mContentInput);
		return editTexts;
	}

	/**
	 * Appends only the newest path, shortened, followed by ";". It must be called once after each
	 * add; earlier names stay in the label from previous calls.
	 */
	private void refreshAttachmentView()
	{
		// An empty list only logs an error; the attachment rows stay as they are.
		if (this.mAttachPaths.size() == 0) {
			AppLog.logError("TabEmailCompose", "attachs size is 0, wrong");
		}
		else
		{
			String last = this.mAttachPaths.get(this.mAttachPaths.size() - 1);

			this.mAttachRow.setVisibility(View.VISIBLE);
			this.mLineRow.setVisibility(View.VISIBLE);
			this.mAttachText.append(DisplayText.truncateStart(last, 8));
			this.mAttachText.append(";");
		}
	}

	/**
	 * Request 10 builds the form fields and posts them, returning the response. Request 19 saves
	 * pending posts through the DAO and returns "", as any other code does.
	 */
	@Override
	protected Object fetchData(int requestCode)
	{
		String res = "";

		switch (requestCode)
		{
		case 10:
			List params = new ArrayList();
			params.add(new BasicNameValuePair("Subject", this.mTitleInput.getText().toString()));
			// The typed text and the quoted HTML are combined into a single Content field.
			params.add(new BasicNameValuePair("Content", DisplayText.toHtmlParagraph(this.mContentInput.getText().toString(), this.mContentHtml)));
			params.add(new BasicNameValuePair("ToUsers", DisplayText.joinUserIds(this.mToUsers)));
			params.add(new BasicNameValuePair("CcUsers", DisplayText.joinUserIds(this.mCcUsers)));
			// With no attachments, one empty Attachment field is still sent.
			if (this.mAttachPaths.size() == 0) {
				params.add(new BasicNameValuePair("Attachment", ""));
			}
			else {
				// Each file adds a Base64 Attachment and its AttachmentName right after it, so the
				// n-th pair of each comes from the same path. Two files give four fields.
				Iterator it = this.mAttachPaths.iterator();
				while (it.hasNext())
				{
					String path = (String)it.next();
					params.add(new BasicNameValuePair("Attachment", FileUtil.encodeFileToBase64(path)));
					params.add(new BasicNameValuePair("AttachmentName", FileUtil.fileNameOf(path)));
				}
			}
			res = HttpClient.post(ApiUrls.sendEmailUrl(), params);
			break;
		case 19:
			ArrayList list = new ArrayList();
			// Takes a copy before clearing, so the DAO gets a list that the clear() below does not
			// empty.
			list.addAll(this.mPendingPosts);
			this.mPostDao.insert(list);
			this.mPendingPosts.clear();
		}
		
		return res;
	}

	@Override
	protected void onException(Object result, int requestCode)
	{
		// Only request 10 brings the form and bottom bar back, with the input intact so the user
		// can send again.
		switch (requestCode) {
		case 10:
			this.mComposeScroll.setVisibility(View.VISIBLE);
			this.mBottomLayout.setVisibility(View.VISIBLE);
			this.mLoadingLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onSuccess(Object result, int requestCode)
	{
		switch (requestCode)
		{
		case 10:
			this.mSuccessText.setText(getResources().getString(R.string.email_send_success));
			this.mLoadingLayout.setVisibility(View.GONE);
			this.mSuccessScroll.setVisibility(View.VISIBLE);

			// Same prefix that takePhoto uses, so only camera files created by this screen match;
			// gallery paths never do. Each match gets a BitmapTask with code 5.
			String prefix = String.format("%s/sbs_", new Object[] { getExternalCacheDir().getAbsolutePath() });
			Iterator it = this.mAttachPaths.iterator();
			while (it.hasNext())
			{
				String path = (String)it.next();
				if (path.contains(prefix)) {
					new BitmapTask(5, path).execute();
				}
			}
			break;
		case 19:
			this.mSuccessText.setText(getResources().getString(R.string.email_stored_success));
			this.mLoadingLayout.setVisibility(View.GONE);
			this.mSuccessScroll.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks are ignored here, before any handler runs.
		if (resultCode == RESULT_OK)
			switch (requestCode) {
			case 16:
				handleGalleryResult(resultCode, data);
				break;
			case 17:
				handleCameraResult(resultCode, data);
				break;
			// 18 and 19 are the codes clk_et_address and clk_et_cc launch ContactList with; the
			// result updates the matching list and label.
			case 18:
				DisplayText.applyUserPickResult(resultCode, data, this.mToUsers, this.mAddressView);
				break;
			case 19:
				DisplayText.applyUserPickResult(resultCode, data, this.mCcUsers, this.mCcView);
			}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_emails_compose);
		sInstance = this;
		// The keyboard stays hidden when the screen opens, even though the form has text inputs.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Views must be bound before the mode setup below, which writes into them.
		bindViews();

		initDao();

		prefetchData();

		this.mComposeMode = getIntent().getStringExtra("compose");
		// Any mode other than these three leaves a blank form.
		if (this.mComposeMode.equals("reply")) {
			setupReplyView();
		}
		else if (this.mComposeMode.equals("relay")) {
			setupForwardView();
		}
		else if (this.mComposeMode.equals("composeFromInfo"))
			setupComposeFromInfo();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (sInstance == this) sInstance = null;
	}

	private void prefetchData() {
		if (HttpClient.isNetworkAvailable(this))
			new EmailTask(this, 10).execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		 // Only the first key-down of a press (repeat count 0) closes the screen with func 0.
		 // Returning false leaves the key event unconsumed.
		 if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			Intent intent = new Intent();
			intent.putExtra("func", 0);
			setResult(RESULT_OK, intent);
			finish();
		}

		return false;
	}

	/**
	 * Gives the caller the same func 0 result as the back key.
	 */
	public void btn_main_back(View view)
	{
		Intent intent = new Intent();
		intent.putExtra("func", 0);
		setResult(RESULT_OK, intent);
		finish();
	}

	public void clk_emails_compose_attach(View view)
	{
		String[] items = { getString(R.string.from_image_store), getString(R.string.from_image_camera) };
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		// No item is preselected (-1); the listener handles the choice between gallery and camera.
		dlg.setTitle(getString(R.string.source_of_image)).setIcon(android.R.drawable.ic_dialog_info)
			.setSingleChoiceItems(items, -1, new AttachmentPickClickListener(this))
			.setNegativeButton(getString(R.string.cancel), null)
			.show();
	}

	public void clk_emails_compose_send(View view)
	{
		// Checks run in order (recipient, subject, content), and only the first failure is
		// toasted. The recipient check reads the label text, not mToUsers.
		boolean beValidated = !this.mAddressView.getText().toString().equals("");
		if (!beValidated) {
			Toast.makeText(this, getString(R.string.not_null_recipient), Toast.LENGTH_SHORT).show();
		}
		else {
			beValidated = !this.mTitleInput.getText().toString().equals("");
			if (!beValidated) {
				Toast.makeText(this, getString(R.string.not_null_subject), Toast.LENGTH_SHORT).show();
			}
			else {
				beValidated = !this.mContentInput.getText().toString().equals("");
				if (!beValidated)
					Toast.makeText(this, getString(R.string.not_null_content), Toast.LENGTH_SHORT).show();
				else {
					KeyboardUtil.hideKeyboard(this, collectEditTexts());

					// Offline, a dialog is shown instead; its OK and Cancel listeners decide what
					// happens next.
					if (HttpClient.isNetworkAvailable(this)) {
						startSubmit(10);
					}
					else
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage(getString(R.string.network_unconnected));
						builder.setTitle(getString(R.string.tips));
						builder.setIcon(android.R.drawable.ic_dialog_info);
						builder.setPositiveButton(getString(R.string.ok), new ComposeSendClickListener(this));
						builder.setNegativeButton(getString(R.string.cancel), new ComposeCancelClickListener(this));
						AlertDialog dialog = builder.create();
						dialog.show();
					}
				}
			}
		}
	}

	public void clk_et_address(View view)
	{
		Intent intent = new Intent(this, ContactList.class);
		// Passes the current selection so ContactList can start from it; request code 18 routes
		// the result to the To list.
		intent.putExtra("selecteddata", DisplayText.toUserBundle(this.mToUsers));
		startActivityForResult(intent, 18);
	}

	public void clk_et_cc(View view)
	{
		Intent intent = new Intent(this, ContactList.class);
		intent.putExtra("selecteddata", DisplayText.toUserBundle(this.mCcUsers));
		startActivityForResult(intent, 19);
	}

	public void clk_tv_attach(View view)
	{
	}

	public void clk_ib_cut_attach(View view)
	{
		// The dialog uses a truncated copy of the paths; mAttachPaths itself is not changed here.
		String[] attachs = new String[this.mAttachPaths.size()];
		this.mAttachPaths.toArray(attachs);
		DisplayText.truncateAll(attachs, 18);
		// With no attachments, no dialog is shown.
		if (attachs.length < 1) {
			return;
		}
		// The multi-choice listener and the remove listener share this one array, so ticks made in
		// the dialog are visible when OK is pressed.
		boolean[] checkedItems = new boolean[attachs.length];

		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setTitle(getString(R.string.delete_attach));
		dlg.setIcon(android.R.drawable.ic_dialog_info);
		dlg.setMultiChoiceItems(attachs, checkedItems, new AttachmentMultiChoiceListener(this, checkedItems));
		AttachmentRemoveClickListener dialogListener = new AttachmentRemoveClickListener(this, checkedItems, attachs);
		dlg.setPositiveButton(getString(R.string.ok), dialogListener);
		dlg.setNegativeButton(getString(R.string.cancel), null);
		AlertDialog dialog = dlg.create();
		dialog.show();
	}

	/**
	 * Clears recipients, text, attachments and the quote, then switches from the success panel
	 * back to the form. mComposeMode and mPost keep their values.
	 */
	public void clk_send_again(View view)
	{
		this.mAttachPaths.clear();
		this.mToUsers.clear();
		this.mCcUsers.clear();
		this.mAddressView.setText("");
		this.mCcView.setText("");
		this.mTitleInput.setText("");
		this.mAttachText.setText("");
		this.mContentInput.setText("");
		this.mContentHtml = "";
		this.mContentWebView.setVisibility(View.GONE);

		this.mAttachRow.setVisibility(View.GONE);
		this.mLineRow.setVisibility(View.GONE);

		this.mComposeScroll.setVisibility(View.VISIBLE);
		this.mSuccessScroll.setVisibility(View.GONE);
		this.mBottomLayout.setVisibility(View.VISIBLE);
	}

	public void clk_inbox(View view)
	{
		// The func value tells the caller which screen to open next: 8 here, 9 in clk_outbox, and
		// 0 for back.
		Intent intent = new Intent();
		intent.putExtra("func", 8);
		setResult(RESULT_OK, intent);
		finish();
	}

	public void clk_outbox(View view)
	{
		Intent intent = new Intent();
		intent.putExtra("func", 9);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void bindViews()
	{
		this.mAddressView = ((TextView)findViewById(R.id.tv_address));
		this.mCcView = ((TextView)findViewById(R.id.tv_cc));
		this.mTitleInput = ((EditText)findViewById(R.id.et_title));
		this.mLineRow = ((TableRow)findViewById(R.id.tr_line));
		this.mAttachRow = ((TableRow)findViewById(R.id.tr_attach));
		this.mAttachText = ((TextView)findViewById(R.id.tv_attach));
		this.mContentInput = ((EditText)findViewById(R.id.et_content));
		this.mContentWebView = ((WebView)findViewById(R.id.wv_content));
		this.mComposeScroll = ((ScrollView)findViewById(R.id.sv_compose));
		this.mSuccessScroll = ((ScrollView)findViewById(R.id.sv_success));
		this.mSuccessText = ((TextView)findViewById(R.id.tv_success));
		this.mBottomLayout = ((RelativeLayout)findViewById(R.id.rl_bottom));
		this.mLoadingLayout = ((RelativeLayout)findViewById(R.id.rl_loading));
		// Starting at "" means fetchData always passes a non-null string to toHtmlParagraph, even
		// when there is no quote.
		this.mContentHtml = "";

		this.mSendButton = ((ImageButton)findViewById(R.id.ibtn_send));
		this.mSendButton.setOnLongClickListener(this);
		this.mAnnexButton = ((ImageButton)findViewById(R.id.ibtn_annex));
		this.mAnnexButton.setOnLongClickListener(this);
	}

	@Override
	public boolean onLongClick(View v) {
		// Only the send and attachment buttons map to a tip; any other view gets no toast.
		// Returning false lets normal long-press handling continue.
		int id = v.getId();
		String tip = "";
		switch (id) 
		{
			case R.id.ibtn_send:
				tip = getResources().getString(R.string.send);
				break;
			case R.id.ibtn_annex:
				tip = getResources().getString(R.string.attachment);
				break;
		}
		
		if (!tip.trim().equals(""))
			Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
		
		return false;
	}
}
