/*
 * WebView client that logs each URL the page tries to navigate to, then keeps the default handling
 * so the WebView still loads it.
 */
package com.bravera.podcastlibrary.customviews;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ZKWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.i("ABout","URL: "+url);
        return super.shouldOverrideUrlLoading(view, url);
    }
}
