/*
 * Callback reporting a request's start, success or failure by integer id, with failure also
 * passing connectivity.
 */
package com.bravera.podcastlibrary.interfaces;

public interface SocialApiTrack {
		public abstract void onStart(int reqId);
		public abstract void onSuccess(int reqId);
		public abstract void onFailure(int reqId, boolean isInternetConnected);
}
