package com.bravera.podcastlibrary.customviews;

import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ZkChromeClient extends WebChromeClient {

    public void onPageStarted(WebView view, String url, Bitmap facIcon) {
        String nU = "javascript:document.body.style.background =#303030;";
        view.loadUrl(nU);
    }

    public void onPageFinished(WebView view, String url) {
        String nU = "javascript:document.body.style.background =#303030;";
        view.loadUrl(nU);
    }

}
