/*
 * Runs the OAuth sign-in in a WebView. A background task first fetches a request token for the
 * callback URL, and the WebView then loads its authorisation page. When that page navigates to the
 * callback URL, the verifier from its query is exchanged off the UI thread for an access token. A
 * successful exchange saves the token and secret under the keys PostToTwitter reads, and sets
 * RESULT_OK. Any failure just finishes the activity with the default cancelled result.
 */
package com.bravera.podcastlibrary.twitter;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravera.podcastlibrary.R;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Signs in to Twitter: shows the authorisation page and, on the callback,
 * saves the access token in preferences "PhotoBucketpreferences"
 */
public class LoginActivity extends Activity {

	private Twitter twitter;
	/**
	 * Set in the first task's onPostExecute; the callback can only arrive after the authorisation
	 * page loads, which happens after this is set.
	 */
	private RequestToken requestToken;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		setContentView(webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Intercepting the callback URL keeps the WebView from loading it; returning false
				// lets every other page load normally.
				if (url.startsWith(getString(R.string.twitter_callback_url))) {
					getAccessToken(Uri.parse(url).getQueryParameter("oauth_verifier"));
					return true;
				}
				return false;
			}
		});

		twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(getString(R.string.twitter_consumer_key), getString(R.string.twitter_consumer_secret));
		final String callbackUrl = getString(R.string.twitter_callback_url);
		new AsyncTask<Void, Void, RequestToken>() {
			@Override
			protected RequestToken doInBackground(Void... params) {
				try {
					return twitter.getOAuthRequestToken(callbackUrl);
				} catch (TwitterException e) {
					Log.i("Twitter", "Request token failed", e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(RequestToken token) {
				// Without a request token there is no page to show, so the activity closes at
				// once.
				if (token == null) {
					finish();
					return;
				}
				requestToken = token;
				webView.loadUrl(token.getAuthorizationURL());
			}
		}.execute();
	}

	private void getAccessToken(final String verifier) {
		new AsyncTask<Void, Void, AccessToken>() {
			@Override
			protected AccessToken doInBackground(Void... params) {
				try {
					return twitter.getOAuthAccessToken(requestToken, verifier);
				} catch (TwitterException e) {
					Log.i("Twitter", "Access token failed", e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(AccessToken accessToken) {
				if (accessToken != null) {
					// apply() writes to disk asynchronously, but later reads in this process see
					// the new values immediately.
					getSharedPreferences("PhotoBucketpreferences", MODE_PRIVATE).edit()
							.putString("demo_oauth_token", accessToken.getToken())
							.putString("demo_oauth_token_secret", accessToken.getTokenSecret())
							.apply();
					setResult(RESULT_OK);
				}
				finish();
			}
		}.execute();
	}
}
