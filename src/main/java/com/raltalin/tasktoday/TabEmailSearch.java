/*
 * Collects search criteria for a mail box, either a title keyword or contacts picked from
 * ContactList, and returns them to the caller with func 10, a keyword and a keytype. Back returns
 * func 0 with no criteria. For an outbox the screen title and contact label switch to their
 * sent-mail wording.
 */
package com.raltalin.tasktoday;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.raltalin.tasktoday.util.KeyboardUtil;
import com.raltalin.tasktoday.util.DisplayText;

import java.util.ArrayList;

public class TabEmailSearch extends Activity {

	/**
	 * Selected user ids, updated from the contact picker's result and joined into the search
	 * keyword.
	 */
	private ArrayList contactIds = new ArrayList();

	private TextView titleText;
	private TextView contactsText;
	private TextView addressText;
	private EditText keywordInput;

	// ******************************************************************
	// Methods
	// ******************************************************************
	private void initViews() {
		titleText = (TextView) findViewById(R.id.tv_title_email_search);
		contactsText = (TextView) findViewById(R.id.tv_contacts);
		keywordInput = (EditText) findViewById(R.id.et_keyword);
		addressText = (TextView) findViewById(R.id.tv_select_address);
		return;
	}

	private void setupOutboxTitles() {
		titleText.setText(R.string.title_emails_send_search);
		contactsText.setText(R.string.recipient);
		return;
	}

	// ******************************************************************
	// Override
	// ******************************************************************
	public void btn_emails_search_contact_list(View view) {
		Intent intent = new Intent(this, ContactList.class);
		// The current selection goes in under "ids", joined with semicolons, and the pick comes
		// back under request code 18.
		intent.putExtra("ids", DisplayText.joinUserIdsSemicolon(contactIds));
		startActivityForResult(intent, 18);
		return;
	}

	public void btn_main_back(View view) {
		Intent intent = new Intent();
		intent.putExtra("func", 0);
		setResult(RESULT_OK, intent);
		finish();
		return;
	}

	public void btn_ok(View view) {
		// If both the address text and the keyword are empty the user gets a toast and the screen
		// stays open.
		if ((addressText.getText().toString().equals(""))
				&& (keywordInput.getText().toString().equals(""))) {
			Toast.makeText(this, getString(R.string.not_search),
					Toast.LENGTH_SHORT).show();
		} else {
			KeyboardUtil.hideKeyboard(this, keywordInput);
			String keyword, keytype;
			// A typed keyword wins: the search is by title and any chosen contacts are ignored;
			// contacts are used, with type userid, only when the keyword box is empty.
			if (keywordInput.getText().toString().equals("")) {
				keyword = DisplayText.joinUserIds(contactIds);
				keytype = "userid";
			} else {
				keyword = keywordInput.getText().toString();
				keytype = "title";
			}
			Intent intent = new Intent();
			intent.putExtra("func", 10);
			intent.putExtra("keyword", keyword);
			intent.putExtra("keytype", keytype);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode != RESULT_OK || intent == null)
			return;
		switch (requestCode) {
		case 18:
			// The id list and the address view are handed to the helper together with the picker's
			// result.
			DisplayText.applyUserPickResult(resultCode, intent, contactIds,
					addressText);
			break;
		}
		return;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_emails_search);
		initViews();
		// Apply different interface element titles
		// according to the message box type
		String boxtype = getIntent().getStringExtra("boxtype");
		// The launching intent must carry a boxtype extra; any value other than outbox keeps the
		// layout's default titles.
		if (boxtype.equals("outbox"))
			setupOutboxTitles();
		return;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			Intent intent = new Intent();
			intent.putExtra("func", 0);
			setResult(RESULT_OK, intent);
			finish();
		}
		return false;
	}
}
