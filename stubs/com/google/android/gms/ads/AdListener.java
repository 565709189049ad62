// Stand-in for Google Play services ads (com.google.android.gms:play-services-ads), which no registry serves here.
package com.google.android.gms.ads;

/** Ad events; the stand-in never raises them, since an ad never loads. */
public abstract class AdListener {
	public void onAdClosed() {
	}

	public void onAdLoaded() {
	}
}
