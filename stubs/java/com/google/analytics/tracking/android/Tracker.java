/*
 * Stand-in for Google Analytics v2's Tracker (not on Maven Central): it sends nothing and only logs
 * each view and event under the tag "EasyTracker".
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {
	public void trackView(String view) {
		Log.i(EasyTracker.TAG, "trackView " + view);
	}

	public void trackEvent(String category, String action, String label, Long value) {
		Log.i(EasyTracker.TAG, "trackEvent " + category + " " + action + " " + label + " " + value);
	}
}
