/*
 * Lazy singleton that creates one normal-style sans-serif Typeface on the first getInstance call
 * and returns that same object to every later caller, such as FontHelper.
 */
package com.bravera.podcastlibrary.Utility;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Holds the app's typeface
 */
public class Font {

	private static Font instance;
	private Typeface typeface;

	private Font(Context context) {
		typeface = Typeface.create("sans-serif", Typeface.NORMAL);
	}

	public static Font getInstance(Context context) {
		if (instance == null)
			instance = new Font(context);
		return instance;
	}

	public Typeface getTypeface() {
		return typeface;
	}
}
