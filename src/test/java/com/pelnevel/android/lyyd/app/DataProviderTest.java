/*
 * Robolectric tests of the message content provider through the app's ContentResolver: one full
 * insert, update, query and delete round trip on a single row, and a check that a URI for another
 * table is refused with IllegalArgumentException.
 */
package com.pelnevel.android.lyyd.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.pelnevel.android.lyyd.app.database.DataProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataProviderTest {

    @Test
    public void messagesAreInsertedQueriedUpdatedAndDeletedThroughTheContentUri() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("title", "停课通知");
        values.put("isRead", "0");
        Uri row = resolver.insert(DataProvider.mUri, values);
        // Insert returns mUri with the new row id appended, so stripping a trailing /number must
        // give mUri back.
        assertEquals(DataProvider.mUri, Uri.parse(row.toString().replaceAll("/\\d+$", "")));

        values.put("isRead", "1");
        // The id parsed from that URI selects the same row for the update, query and delete that
        // follow.
        String[] id = {String.valueOf(ContentUris.parseId(row))};
        // Exactly one row is expected to change, since _id is the unique key.
        assertEquals(1, resolver.update(DataProvider.mUri, values, "_id=?", id));
        Cursor cursor = resolver.query(DataProvider.mUri, DataProvider.PROJECTION, "_id=?", id, null);
        assertTrue(cursor.moveToFirst());
        // Columns are looked up by name, so this holds whatever position title and isRead take in
        // PROJECTION.
        assertEquals("停课通知", cursor.getString(cursor.getColumnIndex("title")));
        assertEquals("1", cursor.getString(cursor.getColumnIndex("isRead")));
        cursor.close();

        assertEquals(1, resolver.delete(DataProvider.mUri, "_id=?", id));
        cursor = resolver.query(DataProvider.mUri, DataProvider.PROJECTION, null, null, null);
        // The test expects the table to hold nothing once its only inserted row is deleted.
        assertEquals(0, cursor.getCount());
        cursor.close();
    }

    @Test
    public void otherUrisAreRefused() {
        try {
            // The provider's authority with any path other than the message table is expected to
            // throw rather than return a cursor.
            RuntimeEnvironment.getApplication().getContentResolver().query(
                    Uri.parse("content://" + DataProvider.AUTHOR + "/other_tb"), null, null, null, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
