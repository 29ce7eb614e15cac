package com.selritia.common.util;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the app's activities by name so that all of them can be closed at exit.
 */
public class ActivityTaskManager {

	private static ActivityTaskManager instance;
	private final Map<String, Activity> activityMap = new HashMap<String, Activity>();
	private Activity current;

	private ActivityTaskManager() {
	}

	public static synchronized ActivityTaskManager getInstance() {
		if (instance == null) {
			instance = new ActivityTaskManager();
		}
		return instance;
	}

	/** Stores the activity under name; a later one with the same name replaces it. */
	public void putActivity(String name, Activity activity) {
		activityMap.put(name, activity);
		current = activity;
	}

	/** The activity stored last (the screen in front), or null once it has finished. */
	public Activity getCurrentActivity() {
		return current == null || current.isFinishing() ? null : current;
	}

	public Activity getActivity(String name) {
		return activityMap.get(name);
	}

	/** Finishes every stored activity and forgets them. */
	public void closeAllActivity() {
		for (Activity activity : activityMap.values()) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activityMap.clear();
		current = null;
	}
}
