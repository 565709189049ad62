/*
 * Row model and static SQLite helpers for the NewsFeed table. insertByList writes a list of
 * entries in one transaction, getChannelList reads every row back into a list headed by a
 * placeholder with id -2, and deleteAll empties the table. The placeholder convention ties the
 * first two together: lists read here carry a non-row entry at index 0, and insertByList starts at
 * index 1, so that entry is never written.
 */
package com.bravera.podcastlibrary.model.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bravera.podcastlibrary.base.DB;

import java.util.ArrayList;

public class NewsFeed extends DB {

    public static final String TABLE = "NewsFeed";

    /**
     * Only read back; insertByList leaves this column out of its column list, so the database
     * supplies the value.
     */
    public static final String COL_ID = "id";
    public static final String COL_TITLE = "title";
    public static final String COL_DESCRIPTION = "desc";
    public static final String COL_LINK = "LINK";
    public static final String COL_AUTHOR = "author";
    public static final String COL_GU_ID = "GU_ID";
    public static final String COL_PUB_DATE = "pubDate";
    public static final String COL_THUMBNAIL_URL = "imgUr";

    private int id;
    private String title;
    private String desc;
    private String link;
    private String author;
    private String guid;
    private String pub_Date;
    private String imgUrl;

    public static void insertByList(SQLiteDatabase db, ArrayList<NewsFeed> newsFeedList) {
        // One compiled statement is reused for every row, and the seven ? markers are bound by
        // position in the same order as the column list.
        String sql = "INSERT INTO " + TABLE + " (" + COL_TITLE + "," + COL_DESCRIPTION + "," + COL_LINK + "," + COL_AUTHOR + "," + COL_GU_ID + "," + COL_PUB_DATE + "," + COL_THUMBNAIL_URL + ") VALUES (?,?,?,?,?,?,?);";
        SQLiteStatement statement = db.compileStatement(sql);
        // All inserts share one transaction: if any insert throws, endTransaction runs without
        // setTransactionSuccessful and every row is rolled back.
        db.beginTransaction();
        try {
            // the first entry of the list is skipped
            for (int i = 1; i < newsFeedList.size(); i++) {
                NewsFeed newsFeed = newsFeedList.get(i);
                // Drops the previous row's values before rebinding. bindString rejects null, so
                // every field of each inserted entry must be set.
                statement.clearBindings();
                statement.bindString(1, newsFeed.getTitle());
                statement.bindString(2, newsFeed.getDesc());
                statement.bindString(3, newsFeed.getLink());
                statement.bindString(4, newsFeed.getAuthor());
                statement.bindString(5, newsFeed.getGuid());
                statement.bindString(6, newsFeed.getPub_Date());
                statement.bindString(7, newsFeed.getImgUrl());
                statement.execute();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // Runs in finally, so the compiled statement is released even when an insert fails.
            statement.close();
        }
    }

    public static ArrayList<NewsFeed> getChannelList(SQLiteDatabase db) {
        ArrayList<NewsFeed> newsFeedList = new ArrayList<>();
        // Reads all columns of all rows in the database's default order, since no ORDER BY is
        // given.
        Cursor c = db.query(TABLE, null, null, null, null, null, null);
        // placeholder entry at index 0; dropped again when the table is empty
        NewsFeed placeholder = new NewsFeed();
        placeholder.setId(-2);
        newsFeedList.add(placeholder);
        if (c.moveToFirst()) {
            do {
                NewsFeed newsFeed = new NewsFeed();
                newsFeed.setId(c.getInt(c.getColumnIndex(COL_ID)));
                newsFeed.setTitle(c.getString(c.getColumnIndex(COL_TITLE)));
                newsFeed.setDesc(c.getString(c.getColumnIndex(COL_DESCRIPTION)));
                newsFeed.setLink(c.getString(c.getColumnIndex(COL_LINK)));
                newsFeed.setGuid(c.getString(c.getColumnIndex(COL_GU_ID)));
                newsFeed.setPub_Date(c.getString(c.getColumnIndex(COL_PUB_DATE)));
                newsFeed.setImgUrl(c.getString(c.getColumnIndex(COL_THUMBNAIL_URL)));
                newsFeed.setAuthor(c.getString(c.getColumnIndex(COL_AUTHOR)));
                newsFeedList.add(newsFeed);
            } while (c.moveToNext());
        } else {
            // With no rows, the placeholder is removed, so an empty table gives an empty list; one
            // row gives a list of two entries.
            newsFeedList.clear();
        }
        c.close();
        return newsFeedList;
    }

    public static int deleteAll(SQLiteDatabase db) {
        // Returns how many rows were removed; a null where clause matches every row.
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

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getPub_Date() {
        return pub_Date;
    }

    public void setPub_Date(String pub_Date) {
        this.pub_Date = pub_Date;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
