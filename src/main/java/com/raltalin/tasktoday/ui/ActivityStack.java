package com.raltalin.tasktoday.ui;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The app-wide list of opened activities. Entries are weak, so the list keeps no activity alive
 * after the system has let it go.
 */
public class ActivityStack {

	private static final ActivityStack INSTANCE = new ActivityStack();

	private final ArrayList<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	private ActivityStack() {
	}

	public static ActivityStack getInstance() {
		return INSTANCE;
	}

	public synchronized void addActivity(Activity activity) {
		activities.add(new WeakReference<Activity>(activity));
	}
}
