/*
 * One-method callback; implementers get a no-argument confirmation notice.
 */
package com.bravera.podcastlibrary.interfaces;

public interface OnAlertDialogConfirmation {
	public abstract void onDialogConfirmation();
}
