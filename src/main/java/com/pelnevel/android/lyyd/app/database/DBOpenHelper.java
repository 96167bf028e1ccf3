/*
 * Creates version 1 of the message database with one table whose columns come from
 * DataProvider.PROJECTION; onUpgrade does nothing.
 */
package com.pelnevel.android.lyyd.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 消息数据库，表 message_tb 的列即 DataProvider.PROJECTION
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    public DBOpenHelper(Context context) {
        super(context, "message.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE message_tb (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        // Index 0 is skipped, so the projection must list _id first, matching the key declared
        // above; every other column is TEXT, e.g. _id, title, isRead gives (_id ..., title TEXT,
        // isRead TEXT).
        for (int i = 1; i < DataProvider.PROJECTION.length; i++) {
            sql.append(", ").append(DataProvider.PROJECTION[i]).append(" TEXT");
        }
        db.execSQL(sql.append(")").toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
