/*
 * Shows one mail post. The post passed under "data" is first looked up in the local database, and
 * if that gives nothing its detail is fetched from the web service and parsed into the same
 * object. Once loaded, bindPost fills the header rows, colors the header from the post's color
 * string and renders the HTML body. A new inbox post found locally is also marked read on the
 * server when a network is available. Every exit returns the possibly updated post to the caller
 * with a func code, and the color picker's result recolors the header and the post in place.
 */
package com.raltalin.tasktoday;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.raltalin.tasktoday.common.BaseActivity;
import com.raltalin.tasktoday.net.ApiUrls;
import com.raltalin.tasktoday.net.HttpClient;
import com.raltalin.tasktoday.data.sqlite.dao.PostDao;
import com.raltalin.tasktoday.database.TaskDetailParser;
import com.raltalin.tasktoday.image.ImageViewerActivity;
import com.raltalin.tasktoday.util.AppLog;
import com.raltalin.tasktoday.util.DateUtil;
import com.raltalin.tasktoday.util.UserUtils;
import com.raltalin.tasktoday.model.Attachment;
import com.raltalin.tasktoday.model.Post;
import com.raltalin.tasktoday.model.User;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TabEmailContent extends BaseActivity implements
		View.OnLongClickListener {

	/**
	 * Post on screen; it is replaced by the database copy when one is found and is handed back to
	 * the caller on every exit.
	 */
	private Post post;
	private PostDao postDao = new PostDao();

	private LinearLayout headLayout;
	private TableRow senderRow;
	private TableRow recipientsRow;
	private TableRow ccRow;
	private TableRow subjectRow;
	private TableRow dateRow;
	private TableRow attachRow;
	private TextView senderText;
	private TextView recipientsText;
	private TextView ccText;
	private TextView subjectText;
	private TextView dateText;
	private TextView attachText;
	private WebView contentView;
	private ScrollView contentScroll;
	private RelativeLayout loadingLayout;
	private ImageButton markColorButton;
	private ImageButton addPostButton;
	private ImageButton forwardButton;
	private ImageButton replyButton;

	// ******************************************************************
	// Methods
	// ******************************************************************
	private void initViews() {
		headLayout = (LinearLayout) findViewById(R.id.ll_head);
		senderRow = (TableRow) findViewById(R.id.tr_sender);
		recipientsRow = (TableRow) findViewById(R.id.tr_recipients);
		ccRow = (TableRow) findViewById(R.id.tr_cc);
		subjectRow = (TableRow) findViewById(R.id.tr_subject);
		dateRow = (TableRow) findViewById(R.id.tr_date);
		attachRow = (TableRow) findViewById(R.id.tr_attach);
		senderText = (TextView) findViewById(R.id.tv_sender);
		recipientsText = (TextView) findViewById(R.id.tv_recipients);
		ccText = (TextView) findViewById(R.id.tv_cc);
		subjectText = (TextView) findViewById(R.id.tv_subject);
		dateText = (TextView) findViewById(R.id.tv_date);
		attachText = (TextView) findViewById(R.id.tv_attach);
		contentView = (WebView) findViewById(R.id.wv_emails_content);
		contentScroll = (ScrollView) findViewById(R.id.sv_content);
		loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
		markColorButton = (ImageButton) findViewById(R.id.ibtn_bar_mark_color);
		markColorButton.setOnLongClickListener(this);
		addPostButton = (ImageButton) findViewById(R.id.ibtn_addpost);
		addPostButton.setOnLongClickListener(this);
		forwardButton = (ImageButton) findViewById(R.id.ibtn_forward);
		forwardButton.setOnLongClickListener(this);
		replyButton = (ImageButton) findViewById(R.id.ibtn_reply);
		replyButton.setOnLongClickListener(this);
		return;
	}

	private void loadPost() {
		// The post must be read before the request starts, because fetchData uses it for every
		// task.
		post = (Post) getIntent().getSerializableExtra("data");
		startRequest(this, 17);
		return;
	}

	/**
	 * Fills each header row and the body from post and hides rows with nothing to show; it runs
	 * only after a load succeeds, so the loading layout stays until then.
	 */
	private void bindPost() {
		// Color
		String color = post.getColor();
		// The four known color strings map to the same drawables that onActivityResult sets; any
		// other value gets the plain list_item background.
		if (color.equals("fffec2"))
			headLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.list_item_yellow));
		else if (color.equals("c2d5ff"))
			headLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.list_item_blue));
		else if (color.equals("ffc2c2"))
			headLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.list_item_red));
		else if (color.equals("c2ffc2"))
			headLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.list_item_green));
		else
			headLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.list_item));
		// Sender
		if (post.getBoxType().equals("inbox")) {
			// Inbox posts show the sender, and the recipient row appears only with two or more
			// recipients; other box types hide the sender and show recipients whenever there is at
			// least one.
			senderText.setText(UserUtils.userDisplayName(post.getFromUser()));
			// Recipients
			if (post.getToUsers().size() > 1) {
				StringBuilder sb = new StringBuilder();
				for (User user : post.getToUsers()) {
					sb.append(UserUtils.userDisplayName(user));
					sb.append(";");
				}
				// Each name is followed by a semicolon and the last one is cut off, so users A and
				// B give "A;B".
				recipientsText.setText(sb.substring(0, sb.length() - 1));
			} else
				recipientsRow.setVisibility(View.GONE);
		} else {
			senderRow.setVisibility(View.GONE);
			// Recipients
			if (post.getToUsers().size() > 0) {
				StringBuilder sb = new StringBuilder();
				for (User user : post.getToUsers()) {
					sb.append(UserUtils.userDisplayName(user));
					sb.append(";");
				}
				recipientsText.setText(sb.substring(0, sb.length() - 1));
			} else
				recipientsRow.setVisibility(View.GONE);
		}
		// CC
		if (post.getCcUsers().size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (User user : post.getCcUsers()) {
				sb.append(UserUtils.userDisplayName(user));
				sb.append(";");
			}
			ccText.setText(sb.substring(0, sb.length() - 1));
		} else
			ccRow.setVisibility(View.GONE);
		// Subject
		subjectText.getPaint().setFakeBoldText(true);
		subjectText.setText(post.getSubject());
		// Date
		dateText.setText(DateUtil.formatDateTime(post.getDate()));
		// Attach
		if (post.getAttachments().size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (Attachment attachment : post.getAttachments())
				if (attachment.getFileName().length() > 8) {
					// Names longer than 8 characters keep their first 8 plus two dots, so
					// report_final.pdf is listed as report_f.. in the row.
					sb.append(attachment.getFileName().substring(0, 8));
					sb.append("..;");
				} else {
					sb.append(attachment.getFileName());
					sb.append(";");
				}
			attachText.setText(sb.substring(0, sb.length() - 1));
		} else
			attachRow.setVisibility(View.GONE);
		// Content
		contentView.loadDataWithBaseURL(null, post.getContent(), "text/html",
				"utf-8", null);
		// The content area is revealed only here, so nothing of the body shows before it has been
		// loaded.
		contentScroll.setVisibility(View.VISIBLE);
		// Close loading bar
		loadingLayout.setVisibility(View.GONE);
		return;
	}

	// ******************************************************************
	// Network
	// ******************************************************************
	@Override
	protected Object fetchData(int task) {
		// Each task number started in this class has a branch here and a matching one in
		// onSuccess; unknown tasks return an empty string.
		Object result = "";
		switch (task) {
		// Load post detail from web service
		case 9:
			// Task 9 builds the detail URL from id, box type, normalized date and the new flag of
			// the current post.
			result = HttpClient.fetch(ApiUrls.postDetailUrl(
					post.getId(), post.getBoxType(), DateUtil.normalizeDate(post.getDate()), post.getIsNew()));
			break;
		// Set post to read
		case 10:
			// Task 10 sends id, normalized date and box type as form fields to mark the post read.
			String url = ApiUrls.setReadUrl();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("id", post.getId()));
			params.add(new BasicNameValuePair("date", DateUtil.normalizeDate(post.getDate())));
			params.add(new BasicNameValuePair("boxtype", post.getBoxType()));
			result = HttpClient.postForm(url, params);
			break;
		// Load post detail from local database
		case 17:
			// Task 17 skips the query and returns null while TabEmail.active or TabNote.isVisible
			// is true, which sends onSuccess down the web path; otherwise it returns the DAO's
			// result for this post.
			result = (TabEmail.active || TabNote.isVisible) ? null : postDao
					.select(post);
			break;
		}
		return result;
	}

	@Override
	protected void onSuccess(Object message, int task) {
		switch (task) {
		// Refresh data of post detail
		case 9:
			// The parser writes into the current post, which is then rendered.
			TaskDetailParser.parseTaskDetail(message.toString(), post);
			bindPost();
			break;
		// Set post to read
		case 10:
			AppLog.logInfo("TabEmailContent", "SetToRead post back content ="
					+ message);
			// The reply is parsed as an integer; only the value 1 clears the new flag, and that
			// flag travels back with the post on exit.
			if (Integer.parseInt(message.toString()) == 1)
				post.setIsNew(false);
			break;
		// Load post from local database
		case 17:
			Post result = (Post) message;
			// A null result, from either a database miss or the skipped lookup, falls back to
			// fetching the detail from the web service.
			if (result == null) {
				startRequest(this, 9);
			} else {
				this.post = result;
				// Mark post as read if it is new
				if (post.getIsNew() && post.getBoxType().equals("inbox")
						&& HttpClient.isNetworkAvailable(this)) {
					// The mark-read request goes out only for new inbox posts while a network is
					// available, and the screen is bound right away without waiting for its reply.
					startRequest(this, 10);
				}
				bindPost();
			}
			break;
		}
		return;
	}

	// ******************************************************************
	// Override
	// ******************************************************************
	public void btn_main_back(View view) {
		// Returns func 11 with the post, so color or read changes made here reach the caller.
		Intent intent = new Intent();
		intent.putExtra("func", 11);
		intent.putExtra("data", post);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Compose, forward and reply each finish with their own func code (14, 13, 12) and the post;
	 * the caller decides what happens next.
	 */
	public void btn_to_compose(View view) {
		Intent intent = new Intent();
		intent.putExtra("func", 14);
		intent.putExtra("data", post);
		setResult(RESULT_OK, intent);
		finish();
	}

	public void btn_to_mark_color(View view) {
		// Request code 1 is the one onActivityResult handles for the color picker.
		Intent intent = new Intent(this, TabEmailsContentMarkColor.class);
		startActivityForResult(intent, 1);
	}

	public void btn_to_relay(View view) {
		Intent intent = new Intent();
		intent.putExtra("func", 13);
		intent.putExtra("data", post);
		setResult(RESULT_OK, intent);
		finish();
	}

	public void btn_to_reply(View view) {
		Intent intent = new Intent();
		intent.putExtra("func", 12);
		intent.putExtra("data", post);
		setResult(RESULT_OK, intent);
		finish();
	}

	public void clk_tv_attach(View view) {
		Intent intent = new Intent(this, ImageViewerActivity.class);
		// The attachment viewer receives the whole post, not a single attachment.
		intent.putExtra("data", post);
		startActivity(intent);
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Results without RESULT_OK or without data are ignored.
		if (resultCode != RESULT_OK || intent == null)
			return;
		switch (requestCode) {
		case 1:
			int color = intent.getIntExtra("color", 0);
			// Picker codes 4 to 7 select yellow, blue, red and green, setting the same drawable
			// and color string bindPost uses; 0, sent when the picker is dismissed, matches no
			// case and leaves the color as it was.
			switch (color) {
			case 4:
				headLayout.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.list_item_yellow));
				post.setColor("fffec2");
				break;
			case 5:
				headLayout.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.list_item_blue));
				post.setColor("c2d5ff");
				break;
			case 6:
				headLayout.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.list_item_red));
				post.setColor("ffc2c2");
				break;
			case 7:
				headLayout.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.list_item_green));
				post.setColor("c2ffc2");
				break;
			}
			break;
		}
		return;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_emails_content);
		initViews();
		loadPost();
		return;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held back key acts, returning func 11 like the back button.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			Intent intent = new Intent();
			intent.putExtra("func", 11);
			intent.putExtra("data", post);
			setResult(RESULT_OK, intent);
			finish();
		}
		return false;
	}

	/**
	 * Long-pressing one of the four toolbar buttons shows its label as a short toast; other ids
	 * leave the title empty and show nothing. Returning false leaves the long click unconsumed.
	 */
	public boolean onLongClick(View view) {
		String title = "";
		switch (view.getId()) {
		case R.id.ibtn_bar_mark_color:
			title = getResources().getString(R.string.bar_mark_color);
			break;
		case R.id.ibtn_addpost:
			title = getResources().getString(R.string.addpost);
			break;
		case R.id.ibtn_forward:
			title = getResources().getString(R.string.forward);
			break;
		case R.id.ibtn_reply:
			title = getResources().getString(R.string.reply);
		}
		if (!title.trim().equals(""))
			Toast.makeText(this, title, Toast.LENGTH_SHORT).show();
		return false;
	}
}
