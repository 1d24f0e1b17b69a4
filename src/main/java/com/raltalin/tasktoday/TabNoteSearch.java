/*
 * Collects a search keyword and hands it back to the launching activity rather than searching
 * itself. A non-empty keyword returns func 1 with the keyword under data, while back returns func
 * 0. Both paths hide the soft keyboard for the keyword field before finishing.
 */
package com.raltalin.tasktoday;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.raltalin.tasktoday.util.KeyboardUtil;

import java.util.ArrayList;

public class TabNoteSearch extends Activity{

	private EditText keywordInput;
	
	private void initViews(){
		keywordInput = (EditText)findViewById(R.id.et_keyword);
	}
	
	private void returnResult(){
		KeyboardUtil.hideKeyboard(this, collectInputViews());
		Intent intent = new Intent();
		intent.putExtra("func", 0);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	private ArrayList collectInputViews(){
		ArrayList views = new ArrayList();
		views.add(keywordInput);
		return views;
	}
	
	public void btn_main_back(View v){
		returnResult();
	}
	
	public void btn_search_clk(View v){
		String keyword = keywordInput.getText().toString();
		// An empty keyword is rejected with the not-null-subject message, and the screen stays
		// open.
		if(keyword.equals("")){
			Toast.makeText(TabNoteSearch.this, getString(R.string.not_null_subject),Toast.LENGTH_SHORT).show();
		}else{
			
			KeyboardUtil.hideKeyboard(this, collectInputViews());
			
			Intent intent = new Intent();
			intent.putExtra("func", 1);
			intent.putExtra("data", keyword);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.tab_notes_search);
        initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event, not key repeats, returns the cancel result.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			returnResult();
		}
		return false;
	}
}
