/*
 * Main screen: inflates the layout, assigns the player panel's views to the fields inherited from
 * MusicPlayerParent, and wires the play button. It then runs the inherited setup and ad loading,
 * and hides the splash view whenever an "EVENT_PODCAST_LOAD" local broadcast arrives. The local
 * receiver registered in onCreate is unregistered in onDestroy, together with the parent's own
 * receivers.
 */
package com.bravera.podcastlibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.bravera.podcastlibrary.base.MusicPlayerParent;

public class MainActivity extends MusicPlayerParent {

	private View splash;

	// the first list loaded hides the splash
	private BroadcastReceiver podcastLoadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			hideSplash();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		splash = findViewById(R.id.splash);

		// Player panel
		musicPlayerView = findViewById(R.id.musicPlayerView);
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		imgPlay = (ImageButton) findViewById(R.id.imgPlay);
		bufferingProgress = (ProgressBar) findViewById(R.id.bufferingProgress);
		imgPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts as a toggle: it pauses while playing and resumes while paused; when neither
				// flag is set, a tap does nothing.
				if (isPlaying)
					pauseMusic();
				else if (isPause)
					resume();
			}
		});

		init();
		seekBarListeners();
		registerBReceiver();
		loadBannerAd();
		loadInterstitialAd();
		LocalBroadcastManager.getInstance(this).registerReceiver(podcastLoadReceiver, new IntentFilter("EVENT_PODCAST_LOAD"));
	}

	public void hideSplash() {
		splash.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		// Balances the registration made in onCreate, so the local broadcast manager keeps no
		// reference to the destroyed activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(podcastLoadReceiver);
		unregisterBroadcast();
		super.onDestroy();
	}
}
