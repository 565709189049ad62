// Stand-in for Google Analytics (com.google.android.gms:play-services-analytics), which no registry serves here.
package com.google.android.gms.analytics;

import android.content.Context;

/** Hands out trackers that only log their hits. */
public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	/**
	 * This stub ignores the context, which the library uses.
	 */
	public static GoogleAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new GoogleAnalytics();
		return instance;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
