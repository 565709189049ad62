/*
 * Application subclass whose onCreate opens the shared SQLite database into a static field and
 * initialises Universal Image Loader and the Facebook SDK.
 */
package com.bravera.podcastlibrary.application;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.bravera.podcastlibrary.database.DbHelper;
import com.facebook.FacebookSdk;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MainApp extends Application {

	/**
	 * SaveDb uses this object both as the database and as its lock.
	 */
	public static SQLiteDatabase db;

	@Override
	public void onCreate() {
		super.onCreate();
		db = DbHelper.instantiate(getApplicationContext());
		// ImageHelper's displayImage calls rely on this init.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		FacebookSdk.sdkInitialize(getApplicationContext());
	}
}
