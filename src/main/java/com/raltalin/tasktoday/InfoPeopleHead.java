package com.raltalin.tasktoday;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.raltalin.tasktoday.util.BitmapUtil;

/**
 * Full-screen view of a person's photo (extra "photo": its file). Any touch closes it.
 */
public class InfoPeopleHead extends Activity{
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.info_people_head);		
		((ImageView) findViewById(R.id.iv_head)).setImageBitmap(BitmapUtil.decodeFile(getIntent().getStringExtra("photo")));
	}
	
	@Override  
	 public boolean onTouchEvent(MotionEvent event) {  
		finish();  
		return true;  
	 }
}
