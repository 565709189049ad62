/*
 * Shows a page of the mobile Facebook site in a WebView, using the custom web and chrome clients
 * through the base class's loadWebView. The page is chosen by appending a string resource to
 * baseUrl, and reLoad rebuilds that same address.
 */
package com.bravera.podcastlibrary.tabs;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bravera.podcastlibrary.R;
import com.bravera.podcastlibrary.base.BaseFragment;
import com.bravera.podcastlibrary.customviews.ZKWebViewClient;
import com.bravera.podcastlibrary.customviews.ZkChromeClient;

/**
 * A simple {@link Fragment} subclass.
 */
public class Facebook extends BaseFragment {
    View v;
    private WebView webView;
    private ZKWebViewClient webViewClient;
    /**
     * Prefix joined to the LINK_FB_TAB resource both at creation and in reLoad, so the two always
     * load the same address.
     */
    private String baseUrl = "https://m.facebook.com/";
    private ZkChromeClient chromeClient ;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_facebook, container, false);
        webView = (WebView)v.findViewById(R.id.webViewFacebook);

        webViewClient = new ZKWebViewClient();
        chromeClient = new ZkChromeClient();

        Log.i("AM",baseUrl+getString(R.string.LINK_FB_TAB));
        loadWebView(webView, baseUrl+getString(R.string.LINK_FB_TAB), chromeClient, webViewClient);
        return v;
    }
    public void reLoad()
    {
        // Any Throwable is only logged. Calling this before onCreateView gives a
        // NullPointerException on webView, and getString fails if the fragment is not attached.
        try {
            webView.loadUrl(baseUrl + getString(R.string.LINK_FB_TAB));
        }
        catch (final Throwable e) {
            e.printStackTrace();
        }
    }
}
