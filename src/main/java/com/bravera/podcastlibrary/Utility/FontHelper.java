/*
 * Walks a view tree recursively, depth first, and sets the shared Font typeface on the TextViews
 * it reaches.
 */
package com.bravera.podcastlibrary.Utility;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FontHelper {

	/**
	 * Sets the app's typeface on every TextView under the view
	 */
	public static void applyFont(View view, Context context) {
		// Subclasses of TextView, such as Button and EditText, also match here; leaf views of
		// other kinds are skipped.
		if (view instanceof TextView) {
			((TextView) view).setTypeface(Font.getInstance(context).getTypeface());
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				applyFont(group.getChildAt(i), context);
		}
	}
}
