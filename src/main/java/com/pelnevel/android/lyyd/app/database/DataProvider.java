/*
 * Serves one SQLite table, message_tb, through a ContentProvider with a single URI pattern.
 * setContext reads the authority, the notification URI and the match pattern from resources, and
 * the static matcher it builds is shared by every request. Insert, update and delete write through
 * the DBOpenHelper created in onCreate and then notify observers of mUri. Any URI that does not
 * match throws IllegalArgumentException.
 */
package com.pelnevel.android.lyyd.app.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.pelnevel.android.lyyd.app.R;

public class DataProvider extends ContentProvider {

    /**
     * Static and built by setContext; code 1, for the message_tb path, is the only registered
     * match.
     */
    private static UriMatcher matcher;
    private DBOpenHelper helper;

    public static Uri mUri;
    public static String AUTHOR;
    /**
     * 查询字段
     */
    public final static String[] PROJECTION = new String[]{"_id", "sid",
            "st", "mc", "mt", "in_mid", "in_did", "li_url", "li_au_t", "if_mid",
            "li_is_au", "re_mid", "re_at", "title", "content", "isRead", "receiver", "extra", "msgId", "re_an", "appid"};

    public static void setContext(Context context) {
        matcher = new UriMatcher(UriMatcher.NO_MATCH);
        AUTHOR = context.getResources().getString(R.string.AUTHOR);
        mUri = Uri.parse(context.getResources().getString(R.string.MUri));
        // Registers the message_tb path under the resource-defined authority with code 1, which
        // every switch below checks.
        matcher.addURI(context.getResources().getString(R.string.MATCHURI), "message_tb", 1);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        switch (matcher.match(uri)) {
            case 1:
                int count = helper.getWritableDatabase().delete("message_tb",
                        selection, selectionArgs);
                // Notifies mUri rather than the request uri, so observers must register on mUri to
                // see changes.
                getContext().getContentResolver().notifyChange(mUri, null);
                return count;
        }
        throw new IllegalArgumentException("未知uri:" + uri);
    }

    @Override
    public String getType(Uri uri) {
        // Reports no MIME type for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        switch (matcher.match(uri)) {
            case 1:
                long rowId = helper.getWritableDatabase().insert("message_tb", null,
                        values);
                getContext().getContentResolver().notifyChange(mUri, null);
                // Appends the new row id to the request uri; SQLiteDatabase.insert returns -1 on
                // failure, so the id would then be -1.
                return ContentUris.withAppendedId(uri, rowId);
        }
        throw new IllegalArgumentException("未知uri:" + uri);
    }

    @Override
    public boolean onCreate() {
        helper = new DBOpenHelper(getContext());
        // The helper is non-null once constructed, so this returns true; the database itself opens
        // on the first getReadableDatabase or getWritableDatabase call.
        return helper != null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        switch (matcher.match(uri)) {
            case 1:
                // Reads do not notify observers, and the cursor is returned as the database gives
                // it.
                SQLiteDatabase db = helper.getReadableDatabase();
                return db.query("message_tb", projection, selection, selectionArgs,
                        null, null, sortOrder);
        }
        throw new IllegalArgumentException("未知uri:" + uri);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        switch (matcher.match(uri)) {
            case 1:
                int count = helper.getWritableDatabase().update("message_tb", values,
                        selection, selectionArgs);
                getContext().getContentResolver().notifyChange(mUri, null);
                return count;
        }
        throw new IllegalArgumentException("未知uri:" + uri);
    }

}
