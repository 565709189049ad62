/*
 * Robolectric tests of playback. Each test opens the first episode's detail and taps play, then
 * advances the main looper's clock. The tests then check the panel's seek bar and buttons and the
 * shadow media player's state through pause, resume, seek, track end, phone calls, the foreground
 * notification and service destruction. The episode's length is registered with ShadowMediaPlayer
 * before launch so it can be played to its end. Progress sent to the panel is counted as
 * broadcasts whose eventKey extra is seekbarUpdate.
 */
package com.bravera.podcastlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.bravera.podcastlibrary.service.MusicService;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

public class PlayerTest extends AppTestCase {

	private static final String EPISODE = "http://rss-host.example/audio/episode3.mp3";

	private View detail;
	private View panel;

	static State state() {
		// Reads the state ShadowMediaPlayer tracks for the service's player.
		ShadowMediaPlayer shadow = Shadow.extract(player());
		return shadow.getState();
	}

	private static void advance(long ms) {
		// Moving the main looper's clock forward advances the shadow player's position and runs
		// any progress updates posted in that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private SeekBar seekbar() {
		return panel.findViewById(R.id.seekbar);
	}

	/** Opens the first episode's detail and taps its play button; the host knows the episode as 10 s long. */
	private DataSource playFirstEpisode() {
		// MediaInfo(10000, 0) sets a duration of 10000 ms and a preparation delay of 0 ms for this
		// URL.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(EPISODE), new ShadowMediaPlayer.MediaInfo(10000, 0));
		launch();
		panel = activity.findViewById(R.id.musicPlayerView);
		// Position 1 is the first real episode, because position 0 holds the placeholder.
		tap(loaded(podcastList()).findViewHolderForAdapterPosition(1).itemView);
		detail = activity.findViewById(R.id.mainParentPodcastDetail);
		tap(detail.findViewById(R.id.imgPlay));
		return playing();
	}

	@Test
	public void playStartsTheEpisodeAndThePanelFollowsItsProgress() {
		assertEquals(DataSource.toDataSource(EPISODE), playFirstEpisode());
		assertEquals(View.VISIBLE, panel.getVisibility());
		advance(2000);
		// The seek bar runs 0 to 100 over the track. After 2000 ms of 10000 ms the progress is
		// 2000 / 10000 × 100 = 20, with one step of slack each way for update timing.
		assertTrue("progress " + seekbar().getProgress(), seekbar().getProgress() >= 19 && seekbar().getProgress() <= 21);
		assertEquals(View.GONE, panel.findViewById(R.id.bufferingProgress).getVisibility());
		assertEquals(R.drawable.img_btn_pause, shadowOf(panel.findViewById(R.id.imgPlay).getBackground()).getCreatedFromResId());
	}

	@Test
	public void panelPausesResumesAndSeeks() {
		playFirstEpisode();
		tap(panel.findViewById(R.id.imgPlay));
		assertEquals(State.PAUSED, state());
		assertTrue(activity.isPause);
		// paused, the service sends the panel no more progress
		int updates = progressUpdates();
		advance(2000);
		assertEquals(updates, progressUpdates());
		tap(panel.findViewById(R.id.imgPlay));
		assertEquals(State.STARTED, state());

		SeekBar.OnSeekBarChangeListener drag = shadowOf(seekbar()).getOnSeekBarChangeListener();
		// Start tracking, set, stop tracking is the order a user's drag produces. The listener
		// seeks on stop.
		drag.onStartTrackingTouch(seekbar());
		seekbar().setProgress(50);
		drag.onStopTrackingTouch(seekbar());
		idle();
		// Progress 50 of 100 on a 10000 ms track is 50 / 100 × 10000 = 5000 ms, checked to within
		// 50 ms.
		assertEquals(5000, player().getCurrentPosition(), 50);
		// and the panel follows the playing episode again
		advance(1000);
		// Progress past 50 shows that updates resumed after the seek.
		assertTrue("progress " + seekbar().getProgress(), seekbar().getProgress() > 50);
	}

	private int progressUpdates() {
		int n = 0;
		// Counts every broadcast sent so far, not only new ones, so callers compare counts from
		// before and after.
		for (Intent sent : shadowOf(app()).getBroadcastIntents())
			if ("seekbarUpdate".equals(sent.getStringExtra("eventKey")))
				n++;
		return n;
	}

	private int seekBarReceivers() {
		int n = 0;
		// Counts registered receivers whose filter carries the seek bar action. More than one
		// would mean duplicate registration.
		for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(app()).getRegisteredReceivers())
			if (w.getIntentFilter().hasAction(activity.getString(R.string.INTENT_FILTER_SEEKBAR)))
				n++;
		return n;
	}

	@Test
	public void theNotificationPlayButtonResumesAnEpisodePausedByACallWhereItWas() {
		playFirstEpisode();
		advance(2000);
		// Pausing the activity puts playback in the background, where the service shows its
		// notification.
		controller.pause();
		idle();
		app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		idle();
		assertEquals(State.PAUSED, state());

		Notification shown = shadowOf(service).getLastForegroundNotification();
		// The notification's RemoteViews are inflated into a throwaway FrameLayout, so its play
		// button can be clicked like a real one.
		android.widget.FrameLayout tray = new android.widget.FrameLayout(app());
		View notification = shown.contentView.apply(app(), tray);
		notification.findViewById(R.id.PlayButtonNotification).performClick();
		idle();
		// the system delivers the receiver's startService to the running service
		service.onStartCommand(shadowOf(app()).getNextStartedService(), 0, 2);
		idle();
		assertEquals(State.STARTED, state());
		// A position of at least 2000 ms shows playback resumed where the call paused it, not from
		// the start.
		assertTrue("position " + player().getCurrentPosition(), player().getCurrentPosition() >= 2000);
	}

	@Test
	public void aSecondStartKeepsOneSeekBarReceiverAndDestroyReleasesAll() {
		playFirstEpisode();
		// A second start with a plain intent must not register the seek bar receiver again.
		service.onStartCommand(new Intent(app(), MusicService.class), 0, 2);
		assertEquals(1, seekBarReceivers());
		service.onDestroy();
		assertEquals(0, seekBarReceivers());
		// After destroy the player is released and gone, and no further progress broadcasts
		// follow.
		assertNull(player());
		int updates = progressUpdates();
		advance(2000);
		assertEquals(updates, progressUpdates());
	}

	@Test
	public void endOfTrackResetsThePanelAndTheDetailButton() {
		playFirstEpisode();
		// 11000 ms is past the 10000 ms duration, so the track reaches its end.
		advance(11000);
		assertEquals(State.PLAYBACK_COMPLETED, state());
		assertEquals(0, seekbar().getProgress());
		assertFalse(activity.isPlaying);
		assertEquals(R.drawable.btn_play, shadowOf(panel.findViewById(R.id.imgPlay).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.play, shadowOf(((ImageView) detail.findViewById(R.id.imgPlay)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void inTheBackgroundTheServiceShowsItsNotificationWhoseStopButtonStops() throws Exception {
		playFirstEpisode();
		controller.pause();
		idle();
		assertNotNull(shadowOf(service).getLastForegroundNotification());
		assertEquals(activity.getResources().getInteger(R.integer.notification_id), shadowOf(service).getLastForegroundNotificationId());

		// back in the app the panel is synced and the notification goes
		activity.musicUri = null;
		controller.resume();
		idle();
		assertTrue(shadowOf(service).isForegroundStopped());
		assertEquals(EPISODE, activity.musicUri);

		controller.pause();
		idle();
		Intent stop = new Intent(app(), MusicService.NotificationButtonListener.class);
		// FLAG_NO_CREATE only finds a PendingIntent the service already made for this receiver
		// with request code 1. If none exists, the null result fails the test.
		PendingIntent.getBroadcast(app(), 1, stop, PendingIntent.FLAG_NO_CREATE).send();
		idle();
		// the system delivers the receiver's startService to the running service
		service.onStartCommand(shadowOf(app()).getNextStartedService(), 0, 2);
		idle();
		assertEquals(State.STOPPED, state());
		assertTrue(shadowOf(service).isForegroundStopped());
		assertEquals(0, seekbar().getProgress());
		assertEquals(R.drawable.btn_play, shadowOf(panel.findViewById(R.id.imgPlay).getBackground()).getCreatedFromResId());
	}

	@Test
	public void aPhoneCallPausesPlayback() {
		playFirstEpisode();
		// A bare phone-state broadcast is enough to make the service pause.
		app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		idle();
		assertEquals(State.PAUSED, state());
		assertTrue(activity.isPause);
	}
}
