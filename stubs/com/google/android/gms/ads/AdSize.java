// Stand-in for Google Play services ads (com.google.android.gms:play-services-ads), which no registry serves here.
package com.google.android.gms.ads;

/** The size of a banner. */
public class AdSize {
	/**
	 * This stub gives no dimensions; the library's smart banner is full width with automatic
	 * height.
	 */
	public static final AdSize SMART_BANNER = new AdSize();
}
