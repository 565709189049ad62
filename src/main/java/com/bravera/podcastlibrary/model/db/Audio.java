/*
 * Models one downloadable audio entry and maps it to the AudioTable SQLite table through static
 * helpers, each taking an already open database. Rows are found by title, carry isDownloading and
 * isComplete integer flags, and share a statusCode that bulk updates use to pick rows. The
 * presence checks count a row as present while it is downloading, or when it is complete and its
 * file exists under external storage; a complete row whose file is missing is deleted on the spot.
 */
package com.bravera.podcastlibrary.model.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.bravera.podcastlibrary.Utility.Util;

import java.io.File;

public class Audio {

	private int id;
	private String title;
	private String webUrl;
	private String localPath;
	/**
	 * Key that update_Download_Status and reset use to select the rows they change; several rows
	 * can share it.
	 */
	private long statusCode;
	private int isDownloading;
	private int isComplete;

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

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public long getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(long statusCode) {
		this.statusCode = statusCode;
	}

	public int getIsDownloading() {
		return isDownloading;
	}

	public void setIsDownloading(int isDownloading) {
		this.isDownloading = isDownloading;
	}

	public int getIsComplete() {
		return isComplete;
	}

	public void setIsComplete(int isComplete) {
		this.isComplete = isComplete;
	}

	public static final String TABLE = "AudioTable";
	public static final String COL_ID = "id";
	public static final String COL_TITLE = "title";
	public static final String COL_WEB_URL = "webUrl";
	public static final String COL_LOCAL_PATH = "localPaths";
	public static final String COL_STATUS_CODE = "statusCode";
	public static final String COL_IS_DOWNLOADING = "isDownloading";
	public static final String COL_IS_COMPLETE = "isComplete";

	/**
	 * DbHelper runs this when the database file is first created; id is assigned by SQLite, not
	 * taken from the object.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE + "("
			+ COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + COL_TITLE
			+ " TEXT," + COL_WEB_URL + " TEXT," + COL_IS_COMPLETE + " INTEGER,"
			+ COL_IS_DOWNLOADING + " INTEGER," + COL_LOCAL_PATH + " TEXT,"
			+ COL_STATUS_CODE +" INTEGER);";

	/* INSERT */
	public static long insert(SQLiteDatabase db, Audio row) {
		ContentValues cv = new ContentValues();
		cv.put(COL_TITLE, row.getTitle());
		cv.put(COL_WEB_URL, row.getWebUrl());
		cv.put(COL_LOCAL_PATH, row.getLocalPath());
		cv.put(COL_IS_COMPLETE, row.isComplete);
		cv.put(COL_IS_DOWNLOADING, row.isDownloading);
		cv.put(COL_STATUS_CODE, row.getStatusCode());
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
		long result = db.insert(TABLE, null, cv);
		return result;
	}

	/**
	 * Looks at the first row with this title and returns true when it is downloading, or complete
	 * with its file still on external storage; a complete row whose file is missing is deleted
	 * along with every other row of that title, and the result is false.
	 */
	public static boolean isPresent(SQLiteDatabase db, String TITLE) {
		boolean result =false;
		// String.valueOf turns a null title into the text "null", so a null title matches only
		// rows literally titled that.
		Cursor c = db.query(TABLE, null, COL_TITLE + " =?",
				new String[] { String.valueOf(TITLE) }, null, null, null);

		if (c.moveToFirst()) {
			Audio audio = new Audio();
			audio.setIsComplete(c.getInt(c.getColumnIndex(COL_IS_COMPLETE)));
			audio.setIsDownloading(c.getInt(c
					.getColumnIndex(COL_IS_DOWNLOADING)));
			audio.setLocalPath(c.getString(c.getColumnIndex(COL_LOCAL_PATH)));
			Util.showInfoLog("Test1-Audio Db", "Found", true);
			// Downloading wins over complete: isDownloading 1 returns true with no file check, and
			// a row with both flags 0 falls through both branches and returns false.
			if (audio.isDownloading == 1) {
				Util.showInfoLog("Test1-Audio Db", "Is Downloading", true);
				result = true;
			} else if (audio.isComplete == 1) {
				// The stored path is resolved against the external storage root; a localPath of
				// podcasts/a.mp3 is checked at <root>/podcasts/a.mp3.
				File file = new File(Environment
						.getExternalStorageDirectory().getAbsolutePath(),
						audio.getLocalPath());
				Log.i("Test1 isPresent", "Saved File path in db"+ audio.getLocalPath());
				Log.i("Test1-isPresent path", file.getAbsolutePath());
				Log.i("Test1-db File path", audio.getLocalPath());
				Util.showInfoLog("Test1-Audio Db", "download completed", true);
				if (file.exists()) {
					result = true;
					Util.showInfoLog("Test1-Audio Db",
							"File downlaoded present in directory ", true);

				} else {
					// downloaded file is gone, drop the stale row
					db.delete(TABLE, COL_TITLE + "=?",
							new String[] { String.valueOf(TITLE) });
					result = false;
					Util.showInfoLog("Test1-Audio Db",
							"Not preent in directory ", true);

				}
			}
		}
		c.close();
		return result;
	}
	
	/**
	 * Same rule as isPresent, but the query only returns rows whose isComplete is 1, so a row that
	 * is merely downloading yields false here.
	 */
	public static boolean isPresentAndComplete(SQLiteDatabase db, String TITLE) {
		boolean result = false;
		Cursor c = db.query(TABLE, null, COL_TITLE + " =? AND "+COL_IS_COMPLETE+" =?",
				new String[] { String.valueOf(TITLE) ,String.valueOf(1)}, null, null, null);

		if (c.moveToFirst()) {
			Audio audio = new Audio();
			audio.setIsComplete(c.getInt(c.getColumnIndex(COL_IS_COMPLETE)));
			audio.setIsDownloading(c.getInt(c
					.getColumnIndex(COL_IS_DOWNLOADING)));
			audio.setLocalPath(c.getString(c.getColumnIndex(COL_LOCAL_PATH)));
			Util.showInfoLog("Test1-Audio Db", "Found", true);
			// Reached only when the row has both flags at 1; such a row returns true without a
			// file check.
			if (audio.isDownloading == 1) {
				Util.showInfoLog("Test1-Audio Db", "Is Downloading", true);
				result = true;
			} else if (audio.isComplete == 1) {
				File file = new File(Environment
						.getExternalStorageDirectory().getAbsolutePath(),
						audio.getLocalPath());
				Log.i("Test1-321 File path", audio.getLocalPath());
				Log.i("Test1-321 orignal path", file.getAbsolutePath());
				Util.showInfoLog("Test1-321"+
						"Audio Db", "download completed", true);
				// If the file is missing, the delete below removes every row with this title, not
				// only the complete one.
				if (file.exists()) {
					result = true;
					Util.showInfoLog("Test1-Audio Db",
							"File downlaoded present in directory ", true);

				} else {
					// downloaded file is gone, drop the stale row
					db.delete(TABLE, COL_TITLE + "=?",
							new String[] { String.valueOf(TITLE) });
					result = false;
					Util.showInfoLog("Test1-Audio Db",
							"Not preent in directory ", true);

				}
			}
		}
		c.close();
		return result;
	}
	
	

	/**
	 * True when at least one row with this title has isDownloading 1.
	 */
	public static boolean isDownloading(SQLiteDatabase db, String TITLE) {
		boolean result = false;
		Cursor c = db
				.query(TABLE, null, COL_TITLE + "=? AND "
						+ COL_IS_DOWNLOADING + " =?", new String[] {
						String.valueOf(TITLE), String.valueOf(1) }, null, null,
						null);

		if (c.moveToFirst()) {
			Util.showInfoLog("Test1-isDownloading", " Downloading true", true);
			result = true;
		}
		c.close();
		return result;
	}

	/**
	 * Returns null when no row has this title; otherwise fills only local path, title, isComplete
	 * and statusCode, leaving id, web URL and isDownloading at their defaults.
	 */
	public static Audio getByTitle(SQLiteDatabase db, String title) {
		Audio audio = null;
		Cursor c = db.query(TABLE, null, COL_TITLE + "=?", new String[] {
				String.valueOf(title) }, null, null, null);

		if (c.moveToFirst()) {
			audio = new Audio();
			audio.setLocalPath(c.getString(c.getColumnIndex(COL_LOCAL_PATH)));
			audio.setTitle(c.getString(c.getColumnIndex(COL_TITLE)));
			audio.setIsComplete(c.getInt(c.getColumnIndex(COL_IS_COMPLETE)));
			audio.setStatusCode(c.getInt(c.getColumnIndex(COL_STATUS_CODE)));
		
		}
		c.close();
		return audio;
	}

	
	/* DELETE */
	public static long deleteRow(SQLiteDatabase db, String TITLE) {
		// Removes every row with this title and returns how many were removed.
		long result = db.delete(TABLE, COL_TITLE + " =?",
				new String[] { String.valueOf(TITLE) });

		return result;
	}

	public static void deleteAll(SQLiteDatabase db) {
		db.delete(TABLE, null, null);
	}

	/* UPDATE */
	public static long update_Download_Status(SQLiteDatabase db,
			long statusCode) {
		// Marks every row with this statusCode complete and no longer downloading, returning the
		// number of rows updated.
		ContentValues cv = new ContentValues();
		cv.put(COL_IS_COMPLETE, 1);
		cv.put(COL_IS_DOWNLOADING, 0);
		return db.update(TABLE, cv, COL_STATUS_CODE + " =?",
				new String[] { String.valueOf(statusCode) });
	}

	public static long reset(SQLiteDatabase db, long statusCode) {
		// Clears both flags on every row with this statusCode, so the presence checks then return
		// false for those titles.
		ContentValues cv = new ContentValues();
		cv.put(Audio.COL_IS_COMPLETE, 0);
		cv.put(Audio.COL_IS_DOWNLOADING, 0);
		return db.update(TABLE, cv, COL_STATUS_CODE+"=?",
				new String[] { String.valueOf(statusCode) });
	}

	

	/**
	 * Updates every row with this title; progress is written into the isComplete column, so the
	 * presence checks treat the row as complete only when progress is 1.
	 */
	public static long updateProgress(SQLiteDatabase db, int progress,
			int isDownloading, String TITLE) {
		Util.showInfoLog("Test1", "Progress Updated", false);
		ContentValues cv = new ContentValues();
		cv.put(COL_IS_COMPLETE, progress);
		cv.put(COL_IS_DOWNLOADING, isDownloading);

		return db.update(TABLE, cv, COL_TITLE + "=?",
				new String[] { String.valueOf(TITLE) });

	}
	
  }
