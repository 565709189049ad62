/*
 * Robolectric tests of the three feed lists. Each tab's list is checked against the feed titles it
 * shows and the rows saved to the database. Further tests cover an offline start, an empty feed,
 * switching tabs while lists load, row recycling, a failed batch insert, and pull-to-refresh with
 * no network. Tests that call stopFeeds call startFeeds in a finally block, so a failing assertion
 * does not leave the following tests without feeds.
 */
package com.bravera.podcastlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bravera.podcastlibrary.application.MainApp;
import com.bravera.podcastlibrary.model.db.Channel;
import com.bravera.podcastlibrary.model.db.NewsFeed;
import com.bravera.podcastlibrary.model.db.TubeData;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.FeedServer;

public class FeedListsTest extends AppTestCase {

	private static final List<String> PODCASTS = Arrays.asList("Episode 3: Derby Day", "Episode 2: Cup Run", "Episode 1: Kick Off");

	@Test
	public void podcastsTabShowsAndSavesTheFeed() {
		launch();
		assertEquals(PODCASTS, titles(loaded(podcastList())));
		// Four saved rows for three episodes, with the first feed item at index 1. This fits a
		// placeholder entry at index 0, which the parser adds before the items.
		waitFor("saved podcasts", () -> Channel.getChannelList(MainApp.db).size() == 4);
		assertEquals("http://rss-host.example/audio/episode3.mp3", Channel.getChannelList(MainApp.db).get(1).getAudioUrl());
	}

	@Test
	public void newsTabShowsAndSavesTheFeed() {
		launch();
		tapTab(R.id.img_news_bottom);
		RecyclerView news = loaded(activity.findViewById(R.id.recyclerNews));
		assertEquals(Arrays.asList("Squad news before the derby", "Academy graduate signs", "Stadium tour dates"), titles(news));
		// Index 1 is again the first feed item, so this link belongs to "Squad news before the
		// derby".
		waitFor("saved news", () -> NewsFeed.getChannelList(MainApp.db).size() == 4);
		assertEquals("http://feeds.example/news/squad-news", NewsFeed.getChannelList(MainApp.db).get(1).getLink());
	}

	@Test
	public void tubesTabShowsAndSavesTheFeed() {
		launch();
		tapTab(R.id.img_tubes_bottom);
		RecyclerView tubes = loaded(activity.findViewById(R.id.cardListTubes));
		assertEquals(Arrays.asList("Goal of the month", "Training ground tour", "Fans sing"), titles(tubes));
		waitFor("saved tubes", () -> TubeData.getChannelList(MainApp.db).size() == 4);
		// Index 2 is the second feed item, "Training ground tour", because index 0 is the
		// placeholder.
		assertEquals("http://rss-host.example/tubes/training", TubeData.getChannelList(MainApp.db).get(2).getVideo_link());
	}

	@Test
	public void offlineTheListComesFromTheDatabaseAndTheFailedFetchAlerts() {
		launch();
		waitFor("saved podcasts", () -> Channel.getChannelList(MainApp.db).size() == 4);
		// The first activity is torn down so the next launch builds a fresh one with only the
		// saved rows to show.
		controller.pause().stop().destroy();

		stopFeeds();
		try {
			// With no network the fetch fails, yet the list must still fill from the database and
			// an alert must report the failure.
			setOnline(false);
			launch();
			assertEquals(PODCASTS, titles(loaded(podcastList())));
			assertEquals("Internet not working or server down / No Internet", latestAlert());

			// one saved podcast is a list too
			controller.pause().stop().destroy();
			// Deletes every saved row whose title differs from the newest episode. Two adapter
			// items then remain: that podcast plus the row at position 0.
			MainApp.db.delete(Channel.TABLE, Channel.COL_TITLE + "!=?", new String[] {PODCASTS.get(0)});
			launch();
			waitFor("one podcast", () -> podcastList().getAdapter() != null && podcastList().getAdapter().getItemCount() == 2);
			assertEquals(PODCASTS.subList(0, 1), titles(podcastList()));
		} finally {
			// Runs even when an assertion fails, so later tests get their feeds back.
			startFeeds();
		}
	}

	@Test
	public void anEmptyFeedSaysNoDataInsteadOfFetchingForEver() throws Exception {
		// The file takes the feed name the app requests under /mash/rss/, and its channel has no
		// item elements.
		File folder = Files.createTempDirectory("feeds").toFile();
		Files.write(new File(folder, "spursshow-podcast.xml").toPath(), "<rss><channel></channel></rss>".getBytes());
		stopFeeds();
		// This server binds port 80 on loopback, the same port as the regular feeds, which is why
		// stopFeeds comes first.
		FeedServer empty = new FeedServer(folder, 80);
		empty.start();
		try {
			launch();
			// With nothing to list, the app must raise this alert instead of leaving a spinner up.
			assertEquals("No data returned from server,please try again later / No Data returned", latestAlert());
		} finally {
			empty.stop();
			startFeeds();
		}
	}

	@Test
	public void switchingTabsWhileTheListsLoadKeepsTheLoadedListAndLeavesNoSpinner() {
		launch();
		loaded(podcastList());
		// News, then at once Tubes: both lists load, the news while its tab is hidden again
		activity.findViewById(R.id.img_news_bottom).performClick();
		// The click on the News tab goes straight to performClick, so this Tubes tap follows while
		// news is still loading.
		tapTab(R.id.img_tubes_bottom);
		RecyclerView news = loaded(activity.findViewById(R.id.recyclerNews));
		loaded(activity.findViewById(R.id.cardListTubes));
		tapTab(R.id.img_news_bottom);
		// Four items are the placeholder plus three news entries, still there after the tab was
		// hidden mid-load.
		assertEquals(4, news.getAdapter().getItemCount());
		// No progress dialog may be left showing once both loads have finished.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
	}

	/** Binds a new row to the first real entry, then to the placeholder, as scrolling recycles it. */
	@SuppressWarnings("unchecked")
	private static int fullTitleOfARowRecycledForThePlaceholder(RecyclerView list, int fullTitle) {
		RecyclerView.Adapter adapter = list.getAdapter();
		// View type 0 makes the row the way scrolling would create it.
		RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
		// Binding the real entry at position 1 first makes its full-width title visible.
		adapter.bindViewHolder(row, 1);
		// Rebinding the same row to the placeholder must set that title back to GONE, because a
		// recycled row keeps the visibility it had before.
		adapter.bindViewHolder(row, 0);
		return row.itemView.findViewById(fullTitle).getVisibility();
	}

	@Test
	public void aRowRecycledForThePlaceholderHidesItsFullWidthTitle() {
		launch();
		tapTab(R.id.img_news_bottom);
		assertEquals(View.GONE, fullTitleOfARowRecycledForThePlaceholder(loaded(activity.findViewById(R.id.recyclerNews)), R.id.tvImgFullNews));
		tapTab(R.id.img_tubes_bottom);
		assertEquals(View.GONE, fullTitleOfARowRecycledForThePlaceholder(loaded(activity.findViewById(R.id.cardListTubes)), R.id.tvImgFull));
	}

	@Test
	public void aFailedInsertLeavesNoTransactionOpen() {
		// Two NewsFeed objects with no fields set, so their titles are null.
		ArrayList<NewsFeed> list = new ArrayList<>(Arrays.asList(new NewsFeed(), new NewsFeed()));
		try {
			NewsFeed.insertByList(MainApp.db, list);
			fail("a null title is refused");
		} catch (IllegalArgumentException expected) {
		}
		// Even though the insert threw, no transaction may stay open on the shared database for
		// later writes.
		assertFalse(MainApp.db.inTransaction());
	}

	@Test
	public void pullToRefreshWithNoNetworkSaysNoInternet() throws Exception {
		launch();
		loaded(podcastList());
		// Clears the dialogs shown so far, so the alert read below can only come from the refresh.
		ShadowDialog.reset();
		setOnline(false);
		SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshPodcast);
		// The refresh listener is read from the private field mListener and called directly, in
		// place of a pull gesture.
		java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
		assertEquals("Please connect to internet first / No Internet", latestAlert());
	}
}
