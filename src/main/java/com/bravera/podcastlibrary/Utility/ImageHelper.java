package com.bravera.podcastlibrary.Utility;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageHelper {

	/**
	 * Loads the image with Universal Image Loader, configured by MainApp
	 */
	public static void loadImageUIL(String url, ImageView imageView, Context context) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}
}
