// Stand-in for Google Play services ads (com.google.android.gms:play-services-ads), which no registry serves here.
package com.google.android.gms.ads;

/** A request for an ad. */
public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
