package com.bravera.podcastlibrary;

import android.widget.TextView;

import org.junit.Test;

/**
 * The app's start (README): launches MainActivity as Android would, with the feed stand-in,
 * and prints what the screen shows. Not part of the test command.
 */
public class AppStart extends AppTestCase {

	@Test
	public void start() {
		launch();
		// Waits for more rows than the placeholder, so the titles printed come from the served
		// feed.
		loaded(podcastList());
		TextView toolbar = podcastList().getRootView().findViewById(R.id.tvToolBar);
		System.out.println("Tab: " + toolbar.getText());
		for (String title : titles(podcastList()))
			System.out.println("  " + title);
	}
}
