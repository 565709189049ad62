/*
 * Copies a parsed list into the field for the table type through its setter. saveToDb then starts
 * a new thread that locks MainApp.db, deletes every row of that one table and inserts the copied
 * list. The setter matching the constructor's type must be called before saveToDb, otherwise the
 * list handed to insertByList is null.
 */
package com.bravera.podcastlibrary.Async;

import com.bravera.podcastlibrary.application.MainApp;
import com.bravera.podcastlibrary.model.db.Channel;
import com.bravera.podcastlibrary.model.db.NewsFeed;
import com.bravera.podcastlibrary.model.db.TubeData;

import java.util.ArrayList;

/**
 * Replaces the rows of one table with a freshly parsed list, off the UI thread
 */
public class SaveDb {

	public enum DatabaseClassType {
		NEWS, PODCAST, TUBE
	}

	private final DatabaseClassType type;
	private ArrayList<NewsFeed> listNews;
	private ArrayList<Channel> listChannel;
	private ArrayList<TubeData> listTubes;

	public SaveDb(DatabaseClassType type) {
		this.type = type;
	}

	public void setListNews(ArrayList<NewsFeed> listNews) {
		// The copy means later changes the caller makes to its own list do not reach the
		// background insert.
		this.listNews = new ArrayList<>(listNews);
	}

	public void setListChannel(ArrayList<Channel> listChannel) {
		this.listChannel = new ArrayList<>(listChannel);
	}

	public void setListTubes(ArrayList<TubeData> listTubes) {
		this.listTubes = new ArrayList<>(listTubes);
	}

	public void saveToDb() {
		// Each call starts its own thread and returns at once, so the caller is not told when the
		// save ends.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Other code that synchronizes on MainApp.db cannot run between this delete and
				// insert, so two saves do not interleave.
				synchronized (MainApp.db) {
					switch (type) {
						case NEWS:
							NewsFeed.deleteAll(MainApp.db);
							NewsFeed.insertByList(MainApp.db, listNews);
							break;
						case PODCAST:
							Channel.deleteAll(MainApp.db);
							Channel.insertByList(MainApp.db, listChannel);
							break;
						case TUBE:
							TubeData.deleteAll(MainApp.db);
							TubeData.insertByList(MainApp.db, listTubes);
							break;
					}
				}
			}
		}).start();
	}
}
