package com.raltalin.tasktoday;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

/**
 * Full-screen view of a person's photo. Any touch closes it.
 */
public class InfoPeopleHead extends Activity{
	@Override
	public void onCreate(Bundle subInsStateSave){
		super.onCreate(subInsStateSave);		
		setContentView(R.layout.info_people_head);		
	}
	
	@Override  
	 public boolean onTouchEvent(MotionEvent event) {  
		finish();  
		return true;  
	 }
}
