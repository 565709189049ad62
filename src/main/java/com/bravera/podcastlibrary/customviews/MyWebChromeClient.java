/*
 * Subclass that adds nothing, so it behaves exactly like the platform WebChromeClient.
 */
package com.bravera.podcastlibrary.customviews;

import android.webkit.WebChromeClient;

public class MyWebChromeClient extends WebChromeClient {

}
