/*
 * Robolectric tests of the download button in an episode's detail. They cover enqueueing with
 * DownloadManager, the thread that polls for progress, completion broadcasts, playing the local
 * file, deleting a download after a confirmation, and the offline alert. The file defines a shadow
 * that places public-directory destinations under external storage. Reflection reads the detail
 * fragment's polling thread, and every Audio row is deleted after each test so that no download
 * state carries over.
 */
package com.bravera.podcastlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.bravera.podcastlibrary.application.MainApp;
import com.bravera.podcastlibrary.model.db.Audio;
import com.bravera.podcastlibrary.tabs.Podcast_detail;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class DownloadTest extends AppTestCase {

	private static final String TITLE = "Episode 3: Derby Day";
	/**
	 * Relative to external storage, this is where the test expects the file for TITLE to be
	 * written.
	 */
	private static final String PATH = "/SpursShow/Episode_3_Derby_Day.mp3";

	/** The device's part: an app targeting 28 keeps legacy storage, so any folder of external storage may be the destination. */
	@Implements(DownloadManager.Request.class)
	public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
		@RealObject
		DownloadManager.Request request;

		@Implementation
		@Override
		protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
			// A request for directory type D and sub path P resolves to external storage/D/P; the
			// first test checks this against PATH.
			setDestinationFromBase(new File(Environment.getExternalStorageDirectory(), dirType), subPath);
			return request;
		}
	}

	private View detail;

	private ImageView downloadButton() {
		return detail.findViewById(R.id.imgdownloadAudio);
	}

	private int downloadIcon() {
		// Tells the button's state by the drawable resource it was created from: delete while
		// downloading or downloaded, icon_download otherwise.
		return shadowOf(downloadButton().getDrawable()).getCreatedFromResId();
	}

	private void openEpisode() {
		launch();
		tap(loaded(podcastList()).findViewHolderForAdapterPosition(1).itemView);
		detail = activity.findViewById(R.id.mainParentPodcastDetail);
	}

	/** The episode detail on screen. */
	private Podcast_detail shownDetail() {
		// Returns the Podcast_detail fragment that is currently visible, or null when there is
		// none; other attached fragments are skipped.
		for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments())
			if (f instanceof Podcast_detail && f.isVisible())
				return (Podcast_detail) f;
		return null;
	}

	/** Its thread that polls the download manager for progress. */
	private Thread poller() throws Exception {
		// Reads the private downloadThread field by reflection; polling() treats a null or
		// finished thread as not polling.
		java.lang.reflect.Field field = Podcast_detail.class.getDeclaredField("downloadThread");
		field.setAccessible(true);
		return (Thread) field.get(shownDetail());
	}

	private boolean polling() {
		try {
			Thread poller = poller();
			return poller != null && poller.isAlive();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Robolectric numbers downloads from 0, a device's download manager from 1: id 0 goes first. */
	private DownloadManager takeDownloadIdZero() {
		DownloadManager manager = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
		// Enqueuing a dummy request uses up id 0, so the episode gets a non-zero id as it would on
		// a device. The id-0 broadcast below then stands for another app's download.
		manager.enqueue(new DownloadManager.Request(android.net.Uri.parse("http://rss-host.example/other.mp3")));
		return manager;
	}

	@After
	public void forgetDownloads() {
		// Deletes every Audio row after each test, so one test's download records cannot change
		// another test's button state.
		Audio.deleteAll(MainApp.db);
	}

	@Test
	public void downloadEnqueuesShowsProgressCompletesAndPlaysTheLocalFile() throws Exception {
		openEpisode();
		DownloadManager manager = takeDownloadIdZero();
		tap(downloadButton());
		ShadowDownloadManager downloads = shadowOf(manager);
		// Two requests are expected: the dummy from takeDownloadIdZero and the episode's own.
		assertEquals(2, downloads.getRequestCount());
		// The episode's Audio row stores the download id in its status code, and that id is used
		// to look up the shadow request.
		long id = Audio.getByTitle(MainApp.db, TITLE).getStatusCode();
		ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
		// the download manager fetches the file (Robolectric's cursor gives no sizes to the progress text)
		request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		assertEquals("http://rss-host.example/audio/episode3.mp3", request.getUri().toString());
		File file = new File(Environment.getExternalStorageDirectory(), PATH);
		assertEquals(file.getAbsolutePath(), request.getDestination().getPath());
		assertTrue(Audio.isDownloading(MainApp.db, TITLE));
		assertEquals(R.drawable.delete, downloadIcon());

		tap(downloadButton());
		// A second tap during a download does not enqueue again; it only shows this toast.
		assertEquals("Please wait...File download in progress already", ShadowToast.getTextOfLatestToast());
		// once the download has succeeded, the progress polling ends
		waitFor("polling ends", () -> !polling());

		// another app's download completing is not this episode's
		app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
		idle();
		assertTrue(Audio.isDownloading(MainApp.db, TITLE));

		// the download manager writes the file and says so
		file.getParentFile().mkdirs();
		assertTrue(file.createNewFile());
		app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		idle();
		assertTrue(Audio.isPresentAndComplete(MainApp.db, TITLE));
		assertFalse(Audio.isDownloading(MainApp.db, TITLE));

		// ShadowMediaPlayer plays only data sources that have media info registered; here the
		// duration is 10000 ms and the preparation delay is 0 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
		tap(detail.findViewById(R.id.imgPlay));
		assertEquals(DataSource.toDataSource(file.getAbsolutePath()), playing());
	}

	@Test
	public void aFailedOrRemovedDownloadEndsItsProgressPolling() throws Exception {
		openEpisode();
		DownloadManager manager = takeDownloadIdZero();
		tap(downloadButton());
		long id = Audio.getByTitle(MainApp.db, TITLE).getStatusCode();
		assertTrue(polling());
		// A failed status ends the polling just as success does.
		shadowOf(shadowOf(manager).getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
		waitFor("polling ends on failure", () -> !polling());

		// the next episode's download is removed from the download manager
		tap(detail.findViewById(R.id.moveBackLayout));
		tap(podcastList().findViewHolderForAdapterPosition(2).itemView);
		detail = shownDetail().getView();
		tap(downloadButton());
		assertTrue(polling());
		// After the request is removed from the manager, the poller is expected to stop as well.
		manager.remove(Audio.getByTitle(MainApp.db, "Episode 2: Cup Run").getStatusCode());
		waitFor("polling ends on removal", () -> !polling());
	}

	@Test
	public void deleteAsksFirstAndYesRemovesTheFile() throws Exception {
		// Seeds an already downloaded episode before launch, with the file on disk and a complete
		// Audio row with any status code, so the detail opens in its downloaded state.
		File file = new File(Environment.getExternalStorageDirectory(), PATH);
		file.getParentFile().mkdirs();
		file.createNewFile();
		Audio done = new Audio();
		done.setTitle(TITLE);
		done.setLocalPath(PATH);
		done.setIsComplete(1);
		done.setStatusCode(7);
		Audio.insert(MainApp.db, done);
		openEpisode();
		assertEquals(R.drawable.delete, downloadIcon());

		tap(downloadButton());
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete file", shadowOf(confirm).getTitle().toString());
		// The negative button keeps the file; the positive button, tapped next, deletes it, marks
		// the row not complete and restores the download icon.
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(file.exists());

		tap(downloadButton());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(file.exists());
		assertFalse(Audio.isPresentAndComplete(MainApp.db, TITLE));
		assertEquals(R.drawable.icon_download, downloadIcon());
	}

	@Test
	public void withNoNetworkTheDownloadAlerts() {
		openEpisode();
		setOnline(false);
		tap(downloadButton());
		assertEquals("Please connect to internet to download this file / No internet found", latestAlert());
		assertEquals(R.drawable.icon_download, downloadIcon());
	}
}
