package com.bravera.podcastlibrary;

import static org.junit.Assert.assertEquals;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.bravera.podcastlibrary.application.MainApp;
import com.bravera.podcastlibrary.model.db.Channel;
import com.bravera.podcastlibrary.model.db.NewsFeed;
import com.bravera.podcastlibrary.model.db.TubeData;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FeedListsTest extends AppTestCase {

	private static final List<String> PODCASTS = Arrays.asList("Episode 3: Derby Day", "Episode 2: Cup Run", "Episode 1: Kick Off");

	@Test
	public void podcastsTabShowsAndSavesTheFeed() {
		launch();
		assertEquals(PODCASTS, titles(loaded(podcastList())));
		waitFor("saved podcasts", () -> Channel.getChannelList(MainApp.db).size() == 3);
		assertEquals("http://rss-host.example/audio/episode3.mp3", Channel.getChannelList(MainApp.db).get(0).getAudioUrl());
	}

	@Test
	public void newsTabShowsAndSavesTheFeed() {
		launch();
		tapTab(R.id.img_news_bottom);
		RecyclerView news = loaded(activity.findViewById(R.id.recyclerNews));
		assertEquals(Arrays.asList("Squad news before the derby", "Academy graduate signs", "Stadium tour dates"), titles(news));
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
		assertEquals("http://rss-host.example/tubes/training", TubeData.getChannelList(MainApp.db).get(2).getVideo_link());
	}

	@Test
	public void offlineTheListComesFromTheDatabaseAndTheFailedFetchAlerts() {
		launch();
		waitFor("saved podcasts", () -> Channel.getChannelList(MainApp.db).size() == 3);
		controller.pause().stop().destroy();

		stopFeeds();
		try {
			setOnline(false);
			launch();
			assertEquals(PODCASTS, titles(loaded(podcastList())));
			assertEquals("Internet not working or server down / No Internet", latestAlert());
		} finally {
			startFeeds();
		}
	}

	@Test
	public void pullToRefreshWithNoNetworkSaysNoInternet() throws Exception {
		launch();
		loaded(podcastList());
		ShadowDialog.reset();
		setOnline(false);
		SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshPodcast);
		java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
		assertEquals("Please connect to internet first / No Internet", latestAlert());
	}
}
