// Stand-in for Google Analytics (com.google.android.gms:play-services-analytics), which no registry serves here.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/** Logs each hit instead of sending it. */
public class Tracker {

	private final String trackingId;
	private String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	/**
	 * This stub only logs the hit; the library sends it to Google Analytics.
	 */
	public void send(Map<String, String> hit) {
		Log.i("Analytics", trackingId + " " + screenName + " " + hit);
	}
}
