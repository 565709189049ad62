/*
 * Opens one writable SQLite database for the whole process on first request and caches it in a
 * static field, so every later call returns the same handle. The nested helper builds the schema
 * when the database file is first created: the Channel and Audio tables from their model classes,
 * plus NewsFeed and TubesData tables defined inline.
 */
package com.bravera.podcastlibrary.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravera.podcastlibrary.model.db.Audio;
import com.bravera.podcastlibrary.model.db.Channel;

public class DbHelper {
	private static SQLiteDatabase db;
	public static SQLiteDatabase instantiate(Context context){
		if(db==null){
			// Only the first call's context is used; later calls skip this block and return the
			// cached handle.
			Helper sql = new Helper(context,"ZkLogic.db");
			db = sql.getWritableDatabase();
		}
		return db;
	}
	static class Helper extends SQLiteOpenHelper {

		public Helper(Context context, String name) {
			// Schema version is 1 and onUpgrade is empty, so raising the version would leave
			// existing tables as they are.
			super(context, name, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(Channel.CREATE_TABLE);
			db.execSQL("CREATE TABLE NewsFeed(id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,desc TEXT,LINK TEXT,author TEXT,GU_ID TEXT,pubDate TEXT,imgUr TEXT);");
			db.execSQL("CREATE TABLE TubesData(id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,desc TEXT,videoLink TEXT,author TEXT,GU_ID TEXT,pubDate TEXT,imgUrl TEXT);");
			db.execSQL(Audio.CREATE_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

	}

}
