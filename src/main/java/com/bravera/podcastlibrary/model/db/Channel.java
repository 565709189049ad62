/*
 * Models one channel entry and maps it to the Channel SQLite table through static helpers taking
 * an open database. Both insert paths write only title, description, image URL, audio URL and
 * publication date; author, audio length and audio type have columns but are neither written nor
 * read here. Lists read back from the table begin with a placeholder at index 0, and insertByList
 * skips that index, so the two agree on list shape.
 */
package com.bravera.podcastlibrary.model.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bravera.podcastlibrary.base.DB;

import java.util.ArrayList;

public class Channel extends DB {

	private int id;
	private String title;
	private String author;
	private String description;
	private String imageUrl;
	private String audioLength;
	private String audioType;
	private String audioUrl;
	private String pubDate;

	public static final String TABLE = "Channel";
	public static final String COL_ID = "id";
	public static final String COL_TITLE = "title";
	public static final String COL_AUTHOR = "author";
	public static final String COL_DESCRIPTION = "description";
	public static final String COL_IMAGE_URL = "imgUrl";
	public static final String COL_AUDIO_LENGTH = "AudioLength";
	public static final String COL_AUDIO_TYPE = "AudioType";
	public static final String COL_AUDIO_URL = "AudioUrl";
	public static final String COL_PUB_DATE = "PubDate";

	/**
	 * DbHelper runs this on first creation of the database file.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE + "("
			+ COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + COL_TITLE
			+ " TEXT," + COL_DESCRIPTION + " TEXT," + COL_IMAGE_URL + " TEXT,"
			+ COL_AUDIO_LENGTH + " TEXT," + COL_AUDIO_TYPE + " TEXT,"
			+ COL_AUTHOR + " TEXT," + COL_AUDIO_URL + " TEXT," + COL_PUB_DATE
			+ " TEXT);";

	/* INSERT */
	public static long insert(SQLiteDatabase db, Channel row) {

		// id autoincrements, so the object's id is not copied.
		ContentValues cv = new ContentValues();
		cv.put(COL_TITLE, row.getTitle());
		cv.put(COL_DESCRIPTION, row.getDescription());
		cv.put(COL_IMAGE_URL, row.getImageUrl());
		cv.put(COL_AUDIO_URL, row.getAudioUrl());
		cv.put(COL_PUB_DATE, row.getPubDate());
		long result = db.insert(TABLE, null, cv);
		return result;
	}

	/* INSERT */
	public static void insertByList(SQLiteDatabase db, ArrayList<Channel> list) {
		String sql = "INSERT INTO Channel (title,description,imgUrl,AudioUrl,PubDate) VALUES (?,?,?,?,?);";

		// Compiled once; only its bindings change for each element.
		SQLiteStatement statement = db.compileStatement(sql);

		// The batch is all or nothing: if any bind or execute throws, setTransactionSuccessful is
		// skipped and endTransaction rolls every row back.
		db.beginTransaction();
		try {
			// Starts at 1 to skip the placeholder at index 0; a list of one or zero elements
			// inserts nothing.
			for (int i = 1; i < list.size(); i++) {

				Channel channel = list.get(i);
				statement.clearBindings();

				// bindString needs non-null text; getImageUrl and getPubDate supply an empty
				// string for null, while the other three getters return the field as is.
				statement.bindString(1, channel.getTitle());
				statement.bindString(2, channel.getDescription());
				statement.bindString(3, channel.getImageUrl());
				statement.bindString(4, channel.getAudioUrl());
				statement.bindString(5, channel.getPubDate());

				statement.execute();
			}

			db.setTransactionSuccessful();
		} finally {
			// Runs whether the loop finished or threw, and the compiled statement is closed after
			// the transaction ends.
			db.endTransaction();
			statement.close();
		}
	}

	/* SELECT ALL */
	public static ArrayList<Channel> getChannelList(SQLiteDatabase db) {
		// Returns the placeholder plus one entry per row, so three rows give a list of size four
		// with real rows at indexes 1 to 3; an empty table gives an empty list.
		ArrayList<Channel> array = new ArrayList<Channel>();
		Cursor c = db.query(TABLE, null, null, null, null, null, null);
		// placeholder entry at index 0, as in the parsed list; dropped again when the table is empty
		Channel placeholder = new Channel();
		placeholder.setId(-2);
		array.add(placeholder);
		if (c.moveToFirst()) {
			do {
				Channel channel = new Channel();
				channel.setId(c.getInt(c.getColumnIndex(COL_ID)));
				channel.setTitle(c.getString(c.getColumnIndex(COL_TITLE)));
				channel.setDescription(c.getString(c
						.getColumnIndex(COL_DESCRIPTION)));
				channel.setImageUrl(c.getString(c.getColumnIndex(COL_IMAGE_URL)));
				channel.setAudioUrl(c.getString(c.getColumnIndex(COL_AUDIO_URL)));
				channel.setPubDate(c.getString(c.getColumnIndex(COL_PUB_DATE)));
				array.add(channel);
			} while (c.moveToNext());

		} else {
			array.clear();
		}
		c.close();
		return array;
	}

	/* Get Single Channel object by id */
	public static Channel getChannelById(SQLiteDatabase db, int id) {
		// Returns null when no row has this id; author, audio length and audio type stay null.
		Channel channel = null;
		Cursor c = db.query(TABLE, null, COL_ID + "=?", new String[] { String
				.valueOf(id) }, null, null, null);

		if (c.moveToFirst()) {
			channel = new Channel();
			channel.setId(c.getInt(c.getColumnIndex(COL_ID)));
			channel.setTitle(c.getString(c.getColumnIndex(COL_TITLE)));
			channel.setDescription(c.getString(c.getColumnIndex(COL_DESCRIPTION)));
			channel.setImageUrl(c.getString(c.getColumnIndex(COL_IMAGE_URL)));
			channel.setAudioUrl(c.getString(c.getColumnIndex(COL_AUDIO_URL)));
			channel.setPubDate(c.getString(c.getColumnIndex(COL_PUB_DATE)));
		}
		c.close();
		return channel;
	}

	/* DELETE ALL */
	public static int deleteAll(SQLiteDatabase db) {
		// Returns the number of rows removed.
		return db.delete(TABLE, null, null);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageUrl() {
		// Null is replaced with an empty string and stored, so the field itself holds empty text
		// from then on.
		if (imageUrl == null) {
			imageUrl = "";
		}
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getAudioLength() {
		return audioLength;
	}

	public void setAudioLength(String audioLength) {
		this.audioLength = audioLength;
	}

	public String getAudioType() {
		return audioType;
	}

	public void setAudioType(String audioType) {
		this.audioType = audioType;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public String getPubDate() {
		// Same null-to-empty rule as getImageUrl, which keeps insertByList's date binding
		// non-null.
		if (pubDate == null) {
			pubDate = "";
		}
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

}
