// Stand-in for Google Play services ads (com.google.android.gms:play-services-ads), which no registry serves here.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/** A full-screen ad that never loads. */
public class InterstitialAd {

	private String adUnitId;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
	}

	public void loadAd(AdRequest request) {
		Log.i("InterstitialAd", "interstitial " + adUnitId + ": no ad (stand-in)");
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
