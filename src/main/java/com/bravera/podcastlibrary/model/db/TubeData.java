/*
 * Maps one row of the TubesData SQLite table to a plain object and provides static helpers to
 * write one row, write a batch, read every row back and clear the table. getChannelList puts a
 * placeholder with id -2 at index 0 ahead of the real rows, and insertByList starts writing at
 * index 1, so the placeholder in a list of that shape is never stored as a row. Four getters turn
 * a null field into an empty string, which matters because the batch insert binds every column as
 * a string.
 */
package com.bravera.podcastlibrary.model.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bravera.podcastlibrary.base.DB;

import java.util.ArrayList;

public class TubeData extends DB {

    public static final String TABLE = "TubesData";

    public static final String COL_ID = "id";
    public static final String COL_TITLE = "title";
    public static final String COL_DESCRIPTION = "desc";
    public static final String COL_TUBES_VIDEO_LINK = "videoLink";
    public static final String COL_AUTHOR = "author";
    public static final String COL_GU_ID = "GU_ID";
    public static final String COL_PUB_DATE = "pubDate";
    public static final String COL_THUMBNAIL_URL = "imgUrl";

    /**
     * The id column is AUTOINCREMENT, so SQLite never reuses an id, even after deleteAll empties
     * the table; the other columns are unconstrained TEXT, so duplicate GU_ID values are accepted.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE +
            "(" +
            COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            COL_TITLE + " TEXT," +
            COL_DESCRIPTION + " TEXT," +
            COL_TUBES_VIDEO_LINK + " TEXT," +
            COL_AUTHOR + " TEXT," +
            COL_GU_ID + " TEXT," +
            COL_PUB_DATE + " TEXT," +
            COL_THUMBNAIL_URL + " TEXT" +
            ");";

    private int id;
    private String title;
    private String desc;
    private String video_link;
    private String author;
    private String guid;
    private String pub_Date;
    private String imgUrl;


    /**
     * Returns the new row id, or -1 if SQLiteDatabase.insert fails; SQLite assigns the id, and the
     * object's own id field is neither read nor updated.
     */
    public static long insert(SQLiteDatabase db, TubeData tubeData) {
        ContentValues cv = new ContentValues();
        cv.put(COL_TITLE, tubeData.getTitle());
        cv.put(COL_DESCRIPTION, tubeData.getDesc());
        cv.put(COL_TUBES_VIDEO_LINK, tubeData.getVideo_link());
        cv.put(COL_AUTHOR, tubeData.getAuthor());
        cv.put(COL_GU_ID, tubeData.getGuid());
        cv.put(COL_PUB_DATE, tubeData.getPub_Date());
        cv.put(COL_THUMBNAIL_URL, tubeData.getImgUrl());
        return db.insert(TABLE, null, cv);
    }

    public static void insertByList(SQLiteDatabase db, ArrayList<TubeData> tubeList) {
        String sql = "INSERT INTO " + TABLE + " (" + COL_TITLE + "," + COL_DESCRIPTION + "," + COL_TUBES_VIDEO_LINK + "," + COL_AUTHOR + "," + COL_GU_ID + "," + COL_PUB_DATE + "," + COL_THUMBNAIL_URL + ") VALUES (?,?,?,?,?,?,?);";
        // One compiled statement is reused inside a single transaction, so there is no commit per
        // row; if any execute throws, setTransactionSuccessful is skipped and endTransaction rolls
        // back the whole batch.
        SQLiteStatement statement = db.compileStatement(sql);
        db.beginTransaction();
        try {
            // the first entry of the list is skipped
            for (int i = 1; i < tubeList.size(); i++) {
                TubeData tube = tubeList.get(i);
                statement.clearBindings();
                // bindString rejects null, so every entry after index 0 must have its title,
                // description and video link set; the other four getters already turn null into an
                // empty string.
                statement.bindString(1, tube.getTitle());
                statement.bindString(2, tube.getDesc());
                statement.bindString(3, tube.getVideo_link());
                statement.bindString(4, tube.getAuthor());
                statement.bindString(5, tube.getGuid());
                statement.bindString(6, tube.getPub_Date());
                statement.bindString(7, tube.getImgUrl());
                statement.execute();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            statement.close();
        }
    }

    public static ArrayList<TubeData> getChannelList(SQLiteDatabase db) {
        ArrayList<TubeData> tubeList = new ArrayList<>();
        // All columns are read with no filter and no ordering, so rows come back in whatever order
        // SQLite returns them.
        Cursor c = db.query(TABLE, null, null, null, null, null, null);
        // placeholder entry at index 0; dropped again when the table is empty
        TubeData placeholder = new TubeData();
        placeholder.setId(-2);
        tubeList.add(placeholder);
        // Example: three stored rows give a list of four, where index 0 is the placeholder with id
        // -2 and no other fields set; zero rows give an empty list.
        if (c.moveToFirst()) {
            do {
                TubeData tube = new TubeData();
                tube.setId(c.getInt(c.getColumnIndex(COL_ID)));
                tube.setTitle(c.getString(c.getColumnIndex(COL_TITLE)));
                tube.setDesc(c.getString(c.getColumnIndex(COL_DESCRIPTION)));
                tube.setVideo_link(c.getString(c.getColumnIndex(COL_TUBES_VIDEO_LINK)));
                tube.setGuid(c.getString(c.getColumnIndex(COL_GU_ID)));
                tube.setPub_Date(c.getString(c.getColumnIndex(COL_PUB_DATE)));
                tube.setImgUrl(c.getString(c.getColumnIndex(COL_THUMBNAIL_URL)));
                tube.setAuthor(c.getString(c.getColumnIndex(COL_AUTHOR)));
                tubeList.add(tube);
            } while (c.moveToNext());
        } else {
            tubeList.clear();
        }
        c.close();
        return tubeList;
    }

    public static int deleteAll(SQLiteDatabase db) {
        // Removes every row with no condition; the AUTOINCREMENT counter is kept, so later inserts
        // continue after the highest id ever used.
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAuthor() {
        // Stores an empty string on the first call when the field is null, so the field is never
        // null afterwards; getGuid, getImgUrl and getPub_Date work the same way, while title,
        // description and video link can still return null.
        if (author == null) {
            author = "";
        }
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getGuid() {
        if (guid == null) {
            guid = "";
        }
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getImgUrl() {
        if (imgUrl == null) {
            imgUrl = "";
        }
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPub_Date() {
        if (pub_Date == null) {
            pub_Date = "";
        }
        return pub_Date;
    }

    public void setPub_Date(String pub_Date) {
        this.pub_Date = pub_Date;
    }

    public String getVideo_link() {
        return video_link;
    }

    public void setVideo_link(String video_link) {
        this.video_link = video_link;
    }
}
