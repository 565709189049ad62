package com.bravera.podcastlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bravera.podcastlibrary.tabs.PlayVideoActivity;
import com.bravera.podcastlibrary.tabs.TubeActivity;
import com.facebook.FacebookActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVideoView;

public class DetailAndShareTest extends AppTestCase {

	/**
	 * The audio URL of the first listed episode in the stub feed; each episode share text ends
	 * with it.
	 */
	private static final String EPISODE = "http://rss-host.example/audio/episode3.mp3";

	/**
	 * Adapter position 1 is the first real podcast, because position 0 holds the list's
	 * placeholder; loaded() waits until more than that one entry exists.
	 */
	private View openFirstPodcast() {
		launch();
		tap(loaded(podcastList()).findViewHolderForAdapterPosition(1).itemView);
		return activity.findViewById(R.id.mainParentPodcastDetail);
	}

	private Intent shareWith(View page, int icon) {
		tap(page.findViewById(icon));
		// Robolectric hands out each started intent once, so each call sees the intent caused by
		// its own tap and not an earlier one.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void podcastDetailShowsTheEpisodeAndBackReturnsToTheList() {
		View detail = openFirstPodcast();
		assertEquals("Episode 3: Derby Day", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("Previewing the north London derby.", ((TextView) detail.findViewById(R.id.tvDescription)).getText().toString());
		tap(detail.findViewById(R.id.moveBackLayout));
		// Going back completes asynchronously, so the test waits for the list to show before
		// checking that the detail is gone.
		waitFor("list shown", () -> podcastList().isShown());
		assertEquals(View.GONE, detail.getVisibility());
	}

	@Test
	public void sharePanelOpensClosesAndSharesTheEpisode() {
		View detail = openFirstPodcast();
		View panel = detail.findViewById(R.id.bottomShare);
		tap(detail.findViewById(R.id.imgOpenSharing));
		assertEquals(View.VISIBLE, panel.getVisibility());
		tap(detail.findViewById(R.id.buttonCancel));
		assertEquals(View.GONE, panel.getVisibility());

		Intent whatsApp = shareWith(detail, R.id.imgWhatsApp);
		assertEquals("com.whatsapp", whatsApp.getPackage());
		assertEquals("Listen to this Spurs Show podcast: " + EPISODE, whatsApp.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Listen to this Spurs Show podcast: " + EPISODE, shareWith(detail, R.id.imgTwitterShare).getStringExtra(Intent.EXTRA_TEXT));
		Intent sms = shareWith(detail, R.id.imgMsg);
		// The SMS share is checked by its action and MIME type together, and it carries its text
		// in the sms_body extra rather than EXTRA_TEXT.
		assertEquals(Intent.ACTION_VIEW + " vnd.android-dir/mms-sms", sms.getAction() + " " + sms.getType());
		assertEquals("Listen to this Spurs Show podcast: " + EPISODE, sms.getStringExtra("sms_body"));
		assertEquals("Listen to this Spurs Show podcast: " + EPISODE, shareWith(detail, R.id.imgEmail).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void facebookShareOpensTheShareDialogWithTheLink() {
		shadowOf(app()).grantPermissions(Manifest.permission.INTERNET);
		View detail = openFirstPodcast();
		Intent dialog = shareWith(detail, R.id.imgfacebookShare);
		assertEquals(FacebookActivity.class.getName(), dialog.getComponent().getClassName());
		// The share arguments are nested: the METHOD_ARGS bundle holds a params bundle with the
		// link, name and description.
		android.os.Bundle params = dialog.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params");
		assertEquals(activity.getString(R.string.share_url_podcast), params.getString("link"));
		assertEquals(activity.getString(R.string.FACEBOOK_SHARE_TITLE), params.getString("name"));
		assertEquals("Listen to this Spurs Show podcast: " + EPISODE, params.getString("description"));
	}

	@Test
	public void newsItemOpensItsArticleAndBackReturnsToTheNews() {
		launch();
		tapTab(R.id.img_news_bottom);
		tap(loaded(activity.findViewById(R.id.recyclerNews)).findViewHolderForAdapterPosition(1).itemView);
		WebView article = activity.findViewById(R.id.webViewNewsDetail);
		assertEquals("http://feeds.example/news/squad-news", shadowOf(article).getLastLoadedUrl());

		// The article's parent view holds the share icons; the email text joins the article title,
		// its link and a fixed suffix.
		Intent email = shareWith((View) article.getParent(), R.id.imgEmail);
		assertEquals("Squad news before the derby http://feeds.example/news/squad-news shared from the Spurs Show app", email.getStringExtra(Intent.EXTRA_TEXT));
		// a device with no app for SMS says so
		shadowOf(app()).checkActivities(true);
		tap(((View) article.getParent()).findViewById(R.id.imgMsg));
		assertEquals("No SMS App installed on the phone / No SMS client", latestAlert());

		// The back press leaves the article and returns to the news list, which shows again only
		// after the main looper runs.
		activity.onBackPressed();
		waitFor("news list", () -> activity.findViewById(R.id.recyclerNews).isShown());
		assertTrue(!article.isShown());
	}

	@Test
	public void tappedTubeOpensTubeActivityWhichLoadsItsLink() {
		launch();
		tapTab(R.id.img_tubes_bottom);
		tap(loaded(activity.findViewById(R.id.cardListTubes)).findViewHolderForAdapterPosition(2).itemView);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(TubeActivity.class.getName(), started.getComponent().getClassName());
		// Robolectric only records the started intent, so it is fed into a fresh TubeActivity
		// here; that activity's content view holds the WebView as its first child.
		TubeActivity tube = Robolectric.buildActivity(TubeActivity.class, started).setup().get();
		WebView web = (WebView) ((ViewGroup) tube.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://rss-host.example/tubes/training", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void playVideoActivityPlaysTheEpisodeUrl() {
		Intent video = new Intent(app(), PlayVideoActivity.class).putExtra("podVideo", "http://rss-host.example/video/episode.mp4");
		PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class, video).setup().get();
		ShadowVideoView view = shadowOf((VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0));
		assertEquals("http://rss-host.example/video/episode.mp4", view.getVideoURIString());
		// START shows that the activity also called start() on the VideoView, not just that it set
		// the URI.
		assertEquals(ShadowVideoView.START, view.getCurrentVideoState());
	}

	@Test
	public void facebookAndBetTabsLoadTheirPagesAndReloadOnASecondTap() {
		launch();
		tapTab(R.id.img_facebook_bottom);
		WebView facebook = activity.findViewById(R.id.webViewFacebook);
		assertEquals("https://m.facebook.com/spursshow", shadowOf(facebook).getLastLoadedUrl());
		// Blanking the page lets the second tap prove that the tab reloads its URL. Waiting for
		// the pressed icon confirms the tab counts as selected before that tap.
		facebook.loadUrl("about:blank");
		waitFor("facebook selected", () -> shadowOf(((android.widget.ImageView) activity.findViewById(R.id.img_facebook_bottom)).getDrawable()).getCreatedFromResId() == R.drawable.icon_pressed_facebook);
		tapTab(R.id.img_facebook_bottom);
		assertEquals("https://m.facebook.com/spursshow", shadowOf(facebook).getLastLoadedUrl());

		tapTab(R.id.img_betnow_bottom);
		WebView bet = activity.findViewById(R.id.webViewBet);
		String page = shadowOf(bet).getLastLoadedUrl();
		// Only the file name of the bet page is checked; the full URL then serves as the expected
		// result of the reload.
		assertTrue(page, page.contains("moreAppsAndroid.html"));
		bet.loadUrl("about:blank");
		waitFor("bet selected", () -> shadowOf(((android.widget.ImageView) activity.findViewById(R.id.img_betnow_bottom)).getDrawable()).getCreatedFromResId() == R.drawable.icon_pressed_bet);
		tapTab(R.id.img_betnow_bottom);
		assertEquals(page, shadowOf(bet).getLastLoadedUrl());
	}
}
