/*
 * Tests of posting a status through twitter4j to a local TwitterServer. Without a saved token, the
 * activity first starts LoginActivity for a result. That sign-in is completed by following the
 * authorise redirect by hand, and the status then reaches the server. With a token saved the post
 * goes out at once, and the server refuses a repeated status as a duplicate.
 */
package com.bravera.podcastlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bravera.podcastlibrary.twitter.LoginActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import standin.TwitterServer;

public class TwitterTest extends AppTestCase {

	/**
	 * The server is static, started once on port 8480 and left running. Its status list therefore
	 * grows across tests, so each test posts texts no other test uses.
	 */
	private static TwitterServer twitter;

	@Before
	public void serveTwitter() throws IOException {
		if (twitter == null) {
			twitter = new TwitterServer(8480);
			twitter.start();
		}
	}

	/** Runs LoginActivity as MainActivity started it; the user approves on the authorisation page. */
	private Intent signIn() throws IOException {
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
		// LoginActivity is built from the very intent MainActivity started, so it sees the same
		// extras.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
		WebView page = (WebView) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
		waitFor("authorisation page", () -> shadowOf(page).getLastLoadedUrl() != null);

		// The authorise URL is fetched directly with redirects off, so the Location header holds
		// the callback carrying the token and verifier.
		HttpURLConnection approve = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
		approve.setInstanceFollowRedirects(false);
		String callback = approve.getHeaderField("Location");
		assertTrue(callback, callback.startsWith(activity.getString(R.string.twitter_callback_url)));
		// The web client must claim the callback URL. That step trades the verifier for an access
		// token and finishes the login.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, callback));
		waitFor("signed in", login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertNotNull(activity.getSharedPreferences("PhotoBucketpreferences", 0).getString("demo_oauth_token", null));
		// Handing RESULT_OK back to MainActivity lets it carry on with the status that was waiting
		// for sign-in.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
		return started.intent;
	}

	@Test
	public void withNoTokenLoginComesFirstThenTheMessageIsPosted() throws IOException {
		launch();
		activity.twitterLogin("Listening to the Spurs Show");
		signIn();
		waitFor("posted", () -> twitter.statuses().contains("Listening to the Spurs Show"));
	}

	@Test
	public void withASavedTokenItPostsAtOnceAndARepeatIsRefusedAsDuplicate() throws IOException {
		launch();
		activity.twitterLogin("Derby day at the Spurs Show");
		signIn();
		waitFor("posted", () -> twitter.statuses().contains("Derby day at the Spurs Show"));

		activity.twitterLogin("Cup night at the Spurs Show");
		// A saved token means no login screen is started this time.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		waitFor("posted at once", () -> twitter.statuses().contains("Cup night at the Spurs Show"));

		activity.twitterLogin("Cup night at the Spurs Show");
		// The server answers a repeated status with error code 187, which the app turns into this
		// alert.
		assertEquals("Twitter doesnt allow duplicate status within specific period,Try later / Sorry duplicate status", latestAlert());
	}
}
