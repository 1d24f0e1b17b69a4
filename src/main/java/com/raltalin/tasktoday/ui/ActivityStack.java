/*
 * Holds one process-wide list of activities through an eager singleton; addActivity appends under
 * the instance lock and keeps duplicates.
 */
package com.raltalin.tasktoday.ui;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The app-wide list of opened activities.
 */
public class ActivityStack {

	private static final ActivityStack INSTANCE = new ActivityStack();

	private final ArrayList<Activity> activities = new ArrayList<Activity>();

	private ActivityStack() {
	}

	public static ActivityStack getInstance() {
		return INSTANCE;
	}

	public synchronized void addActivity(Activity activity) {
		activities.add(activity);
	}
}
