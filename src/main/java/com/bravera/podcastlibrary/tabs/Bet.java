/*
 * Shows one fixed web page in a WebView, using the custom web and chrome clients through the base
 * class's loadWebView; reLoad loads the same page again.
 */
package com.bravera.podcastlibrary.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bravera.podcastlibrary.R;
import com.bravera.podcastlibrary.base.BaseFragment;
import com.bravera.podcastlibrary.customviews.ZKWebViewClient;
import com.bravera.podcastlibrary.customviews.ZkChromeClient;

public class Bet extends BaseFragment {
    View v;
    private WebView webView;
    private String link;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_bet, container, false);
        webView = (WebView)v.findViewById(R.id.webViewBet);

        ZKWebViewClient webViewClient = new ZKWebViewClient();
        ZkChromeClient chromeClient = new ZkChromeClient();

        // The address is a constant, and reLoad reads this field, so the first load and every
        // reload show the same page.
        link = "http://moreapps.example/wp-content/uploads/2016/01/moreAppsAndroid.html";
        loadWebView(webView, link, chromeClient, webViewClient);


        return v;
    }
    /**
     * webView is set only in onCreateView, so calling this before the view exists throws
     * NullPointerException.
     */
    public void reLoad()
    {
        webView.loadUrl(link);
    }
}
