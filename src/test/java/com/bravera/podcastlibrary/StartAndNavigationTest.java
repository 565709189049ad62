/*
 * Tests of the start screen and the bottom bar. They check which tab icon is highlighted, which
 * fragment is visible, and how a second tab tap and the back key move between a podcast's detail,
 * its list, and finishing the activity.
 */
package com.bravera.podcastlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravera.podcastlibrary.tabs.News;
import com.bravera.podcastlibrary.tabs.Podcast;
import com.bravera.podcastlibrary.tabs.Podcast_detail;
import com.bravera.podcastlibrary.tabs.Tubes;

import org.junit.Test;

public class StartAndNavigationTest extends AppTestCase {

	/**
	 * A selected tab shows its pressed icon over the pressed bottom-bar colour.
	 */
	private void assertSelected(int tabId, int pressedIcon) {
		ImageView tab = activity.findViewById(tabId);
		assertEquals(pressedIcon, shadowOf(tab.getDrawable()).getCreatedFromResId());
		assertEquals(activity.getColor(R.color.bottombar_bg_pressed), ((ColorDrawable) tab.getBackground()).getColor());
	}

	/**
	 * Hidden fragments stay in the manager, so a match needs both the class and isVisible.
	 */
	private boolean shown(Class<?> fragment) {
		for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments())
			if (fragment.isInstance(f) && f.isVisible())
				return true;
		return false;
	}

	@Test
	public void startsOnThePodcastsTabHighlightedAndHidesTheSplash() {
		launch();
		assertSelected(R.id.img_Podcast_bottom, R.drawable.icon_pressed_podcast);
		assertTrue(shown(Podcast.class));
		assertNotNull("the service is running", service);
		loaded(podcastList());
		// The splash view is expected to be gone once the list has loaded.
		assertEquals(View.GONE, activity.findViewById(R.id.splash).getVisibility());
		assertEquals("Podcasts", ((TextView) podcastList().getRootView().findViewById(R.id.tvToolBar)).getText().toString());
	}

	@Test
	public void bottomBarSwitchesTabsAndReturnsToEachList() {
		launch();
		loaded(podcastList());

		tapTab(R.id.img_news_bottom);
		waitFor("news tab", () -> shown(News.class));
		assertFalse(shown(Podcast.class));
		waitFor("news selected", () -> shadowOf(((ImageView) activity.findViewById(R.id.img_news_bottom)).getDrawable()).getCreatedFromResId() == R.drawable.icon_pressed_news);
		ImageView podcastTab = activity.findViewById(R.id.img_Podcast_bottom);
		// The tab just left must fall back to its unpressed icon.
		assertEquals(R.drawable.icon_notpress_podcast, shadowOf(podcastTab.getDrawable()).getCreatedFromResId());

		tapTab(R.id.img_tubes_bottom);
		waitFor("tubes tab", () -> shown(Tubes.class));
		assertSelected(R.id.img_tubes_bottom, R.drawable.icon_pressed_tube);

		// into a podcast's detail, then a second tap on the Podcasts tab goes back to its list
		tapTab(R.id.img_Podcast_bottom);
		waitFor("podcast tab", () -> shown(Podcast.class));
		// Position 1 is the first real episode, after the placeholder at 0.
		tap(loaded(podcastList()).findViewHolderForAdapterPosition(1).itemView);
		waitFor("detail", () -> shown(Podcast_detail.class));
		assertFalse(shown(Podcast.class));
		// A second tap on the already selected Podcasts tab replaces the detail with the list.
		tapTab(R.id.img_Podcast_bottom);
		waitFor("list again", () -> shown(Podcast.class));
		assertFalse(shown(Podcast_detail.class));

		// hardware back leaves a sub page, then finishes the activity from a tab's root
		tap(podcastList().findViewHolderForAdapterPosition(2).itemView);
		waitFor("detail", () -> shown(Podcast_detail.class));
		activity.onBackPressed();
		idle();
		waitFor("list after back", () -> shown(Podcast.class));
		assertFalse(activity.isFinishing());
		// At a tab's root, back finishes the activity instead of changing pages.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
