/*
 * Activity that builds a full-screen VideoView in code, attaches a MediaController anchored to it,
 * and streams the URI passed in the intent.
 */
package com.bravera.podcastlibrary.tabs;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays a video episode, its URL in extra "podVideo"
 */
public class PlayVideoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoView videoView = new VideoView(this);
		setContentView(videoView);
		MediaController controller = new MediaController(this);
		controller.setAnchorView(videoView);
		videoView.setMediaController(controller);
		// Uri.parse throws a NullPointerException if the extra is missing.
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("podVideo")));
		// VideoView begins playback once the media has been prepared.
		videoView.start();
	}
}
