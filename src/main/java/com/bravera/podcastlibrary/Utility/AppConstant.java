/*
 * Lazy singleton that records half the screen width in pixels once, when first created, next to a
 * global flag for showing the progress dialog.
 */
package com.bravera.podcastlibrary.Utility;

import android.content.Context;

public class AppConstant {

	public static boolean isShowProgressDialog = true;

	private static AppConstant instance;
	private int cellWidth;

	private AppConstant(Context context) {
		// Integer division drops an odd pixel: 1081 px gives 540.
		cellWidth = context.getResources().getDisplayMetrics().widthPixels / 2;
	}

	public static AppConstant getInstance(Context context) {
		// The width is measured only on this first call; later calls return the same value.
		if (instance == null)
			instance = new AppConstant(context.getApplicationContext());
		return instance;
	}

	/**
	 * Width of one grid cell: half the screen
	 */
	public int getCellWidth() {
		return cellWidth;
	}
}
