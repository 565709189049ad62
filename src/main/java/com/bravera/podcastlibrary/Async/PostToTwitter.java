/*
 * Posts a status on a background thread with the OAuth access token saved in shared preferences,
 * and reports start, success or failure through a SocialApiTrack listener keyed by API_CODE.
 * onPreExecute reports the start on the UI thread. doInBackground builds a fresh client and posts.
 * onPostExecute turns the boolean result and the duplicate flag into exactly one onSuccess or
 * onFailure call.
 */
package com.bravera.podcastlibrary.Async;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.bravera.podcastlibrary.R;
import com.bravera.podcastlibrary.interfaces.SocialApiTrack;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/**
 * Posts a status with the token saved by twitter.LoginActivity
 */
public class PostToTwitter extends AsyncTask<Void, Void, Boolean> {

	/**
	 * Passed to every listener call so that a listener serving several tasks can tell which task
	 * reported.
	 */
	public static final int API_CODE = 45138;
	private static final int DUPLICATE_STATUS = 187;

	private String message;
	private SocialApiTrack apiTrack;
	private Context context;
	/**
	 * Set in doInBackground and read in onPostExecute; AsyncTask runs onPostExecute only after
	 * doInBackground has returned, so the value written is the one seen.
	 */
	private boolean isDuplicate;

	public PostToTwitter(String message, SocialApiTrack apiTrack, Context context) {
		this.message = message;
		this.apiTrack = apiTrack;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		apiTrack.onStart(API_CODE);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		SharedPreferences pref = context.getSharedPreferences("PhotoBucketpreferences", Context.MODE_PRIVATE);
		Twitter twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(context.getString(R.string.twitter_consumer_key), context.getString(R.string.twitter_consumer_secret));
		twitter.setOAuthAccessToken(new AccessToken(pref.getString("demo_oauth_token", null), pref.getString("demo_oauth_token_secret", null)));
		try {
			twitter.updateStatus(message);
			return true;
		} catch (TwitterException e) {
			Log.i("Twitter", "Status update failed", e);
			// Only error code 187 counts as a duplicate; any other Twitter error is reported as a
			// plain failure.
			isDuplicate = e.getErrorCode() == DUPLICATE_STATUS;
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean posted) {
		if (posted)
			apiTrack.onSuccess(API_CODE);
		else
			apiTrack.onFailure(API_CODE, isDuplicate);
	}
}
