/*
 * Activity that fills the screen with a WebView, turns on JavaScript, attaches the app's
 * ZKWebViewClient and ZkChromeClient, and loads the link passed in the intent.
 */
package com.bravera.podcastlibrary.tabs;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.bravera.podcastlibrary.customviews.ZKWebViewClient;
import com.bravera.podcastlibrary.customviews.ZkChromeClient;

/**
 * Shows a tube's video page, its link in extra "6758"
 */
public class TubeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The WebView is built in code with this activity as its context, so no layout file is
		// used.
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new ZKWebViewClient());
		webView.setWebChromeClient(new ZkChromeClient());
		webView.loadUrl(getIntent().getStringExtra("6758"));
	}
}
