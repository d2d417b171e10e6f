/*
 * Stand-in for Google Analytics v2's EasyTracker (not on Maven Central): it sends nothing and only
 * logs each call under the tag "EasyTracker".
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker {
	static final String TAG = "EasyTracker";
	private static final EasyTracker instance = new EasyTracker();
	private static final Tracker tracker = new Tracker();

	public static EasyTracker getInstance() {
		return instance;
	}

	public static Tracker getTracker() {
		return tracker;
	}

	public void setContext(Context c) {
		Log.i(TAG, "setContext " + c.getPackageName());
	}

	public void activityStart(Activity a) {
		Log.i(TAG, "activityStart " + a.getClass().getSimpleName());
	}

	public void activityStop(Activity a) {
		Log.i(TAG, "activityStop " + a.getClass().getSimpleName());
	}

	public void dispatch() {
		Log.i(TAG, "dispatch");
	}
}
