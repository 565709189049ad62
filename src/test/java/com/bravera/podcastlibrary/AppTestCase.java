package com.bravera.podcastlibrary;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bravera.podcastlibrary.service.MusicService;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.FeedServer;

/** Starts the app as Android would, with the feed stand-in serving stubs/feeds on port 80. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/**
	 * There is one server per test JVM, and startFeeds leaves it running between tests.
	 */
	private static FeedServer feeds;

	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;
	protected MusicService service;

	/**
	 * Clearing the field lets the next startFeeds start a new server.
	 */
	protected static void stopFeeds() {
		feeds.stop();
		feeds = null;
	}

	@Before
	public void setUpHost() {
		startFeeds();
		// this host has no Google Play services for the Facebook SDK to bind to
		shadowOf(app()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
	}

	protected static void startFeeds() {
		if (feeds != null)
			return;
		try {
			feeds = new FeedServer(new File("stubs/feeds"), 80);
			feeds.start();
		} catch (BindException e) {
			// already served by an earlier test sandbox
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Taps a view as a user would. */
	protected static void tap(View view) {
		view.performClick();
		idle();
	}

	protected void tapTab(int id) {
		tap(activity.findViewById(id));
	}

	/** Waits until the list shows more than its placeholder. */
	protected static RecyclerView loaded(RecyclerView list) {
		waitFor("list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
		return list;
	}

	/** "message / title" of the latest alert shown (progress dialogs aside), once one is. */
	protected static String latestAlert() {
		waitFor("an alert", () -> alert() != null);
		ShadowAlertDialog alert = shadowOf(alert());
		return alert.getMessage() + " / " + alert.getTitle();
	}

	/**
	 * ProgressDialog is itself an AlertDialog, hence the exclusion. The last match in the shown
	 * list wins.
	 */
	private static AlertDialog alert() {
		AlertDialog latest = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog))
				latest = (AlertDialog) dialog;
		return latest;
	}

	protected Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static java.lang.reflect.Field playerField() throws ReflectiveOperationException {
		// The field is static, hence get and set on null.
		java.lang.reflect.Field field = MusicService.class.getDeclaredField("mediaPlayer");
		field.setAccessible(true);
		return field;
	}

	/** MusicService's process-wide MediaPlayer. */
	protected static MediaPlayer player() {
		try {
			return (MediaPlayer) playerField().get(null);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** Waits until the service's player plays, and gives what it plays. */
	protected static DataSource playing() {
		waitFor("playing", () -> player() != null && player().isPlaying());
		ShadowMediaPlayer shadow = Shadow.extract(player());
		return shadow.getDataSource();
	}

	/** Launches MainActivity and starts the MusicService it asked for. */
	protected MainActivity launch() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// the service's player is process-wide; a new process starts without one
		try {
			playerField().set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		// The service is built from the very intent the activity started. It is then started with
		// no flags and start id 1.
		Intent started = shadowOf(app()).getNextStartedService();
		service = Robolectric.buildService(MusicService.class, started).create().startCommand(0, 1).get();
		return activity;
	}

	protected void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network reads as offline, and going online restores the Wi-Fi network.
		if (!online)
			shadowOf(cm).setActiveNetworkInfo(null);
		else
			shadowOf(cm).setActiveNetworkInfo(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
	}

	/** Runs the main looper in small steps until the condition holds (background work runs meanwhile). */
	protected static void waitFor(String what, BooleanSupplier condition) {
		// Gives up after 15 seconds of wall-clock time. Each round advances the looper clock 10 ms
		// and sleeps 10 ms so other threads run, giving at most about 1500 rounds.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// Runs what the last round posted for now before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	/** The titles a list shows, laid out as on screen. */
	protected static List<String> titles(RecyclerView list) {
		// Laid out 480 wide and 10000 tall, so many more rows than a screen's worth become child
		// views. Only laid-out children are read.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 10000);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View item = list.getChildAt(i);
			for (int id : new int[] {R.id.tvImgDesc, R.id.tvImgFull, R.id.tvImgFullNews}) {
				TextView tv = item.findViewById(id);
				// Each row may add up to three texts, and hidden or empty ones are skipped.
				if (tv != null && tv.getVisibility() == View.VISIBLE && tv.getText().length() > 0)
					titles.add(tv.getText().toString());
			}
		}
		return titles;
	}

	protected RecyclerView podcastList() {
		return activity.findViewById(R.id.cardList);
	}
}
