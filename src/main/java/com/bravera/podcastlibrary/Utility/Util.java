/*
 * Stateless static helpers for screens. The dialog builders run their callbacks from button
 * listeners. The other helpers read only their arguments and the given Context.
 */
package com.bravera.podcastlibrary.Utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

import com.bravera.podcastlibrary.interfaces.OnAlertDialogConfirmation;

public class Util {

	/**
	 * Shows an alert with one button; finishes the activity on Ok when asked to
	 */
	public static void showAlertBox(String message, String title, final Context context, final boolean finishOnOk) {
		// Because the dialog is not cancelable, only the Ok button closes it.
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Finishing happens only when the context is an Activity; any other
						// context just closes the dialog.
						if (finishOnOk && context instanceof Activity)
							((Activity) context).finish();
					}
				}).show();
	}

	/**
	 * Asks before an action: Yes calls back, No only closes
	 */
	public static void showAlertBoxConfirmation(String message, String title, Context context, final OnAlertDialogConfirmation confirmation) {
		// This dialog stays cancelable and No has no listener, so No, Back or an outside tap close
		// it without calling confirmation.
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						confirmation.onDialogConfirmation();
					}
				})
				.setNegativeButton("No", null)
				.show();
	}

	public static boolean isConnectedToInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return info != null && info.isConnected();
	}

	public static int dpToPx(int dp, Context context) {
		// Scales by screen density and truncates: 10 dp at density 1.5 gives 15 px, and 3 dp gives
		// 4.5, cast to 4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	public static void changeDrawable(TextView view, Drawable drawable) {
		view.setBackground(drawable);
	}

	public static void showInfoLog(String tag, String message, boolean show) {
		if (show)
			Log.i(tag, message);
	}

	/**
	 * File name of a downloaded episode, made from its title
	 */
	public static String fileNameFormated(String title) {
		// Each run of characters other than ASCII letters and digits becomes one underscore: " My
		// Show: Ep 1! " becomes "My_Show_Ep_1_.mp3".
		return title.trim().replaceAll("[^A-Za-z0-9]+", "_") + ".mp3";
	}
}
