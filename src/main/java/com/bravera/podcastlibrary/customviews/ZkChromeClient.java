/*
 * Chrome client defining onPageStarted and onPageFinished methods that each load a javascript: URL
 * assigning a fixed background colour to the document body.
 */
package com.bravera.podcastlibrary.customviews;

import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ZkChromeClient extends WebChromeClient {

    public void onPageStarted(WebView view, String url, Bitmap facIcon) {
        view.loadUrl("javascript:document.body.style.background =#303030;");
    }

    public void onPageFinished(WebView view, String url) {
        view.loadUrl("javascript:document.body.style.background =#303030;");
    }

}
