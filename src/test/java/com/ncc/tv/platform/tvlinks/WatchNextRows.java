/*
 * Keeps Watch Next program rows in memory and serves them through the ContentProvider calls, with
 * static helpers to seed and inspect them. Rows live in one static map shared by every instance,
 * so rows added through add() and rows written through a provider instance are the same rows.
 * Every read and write locks on that map. Insert assigns the id and builds the program URI from
 * it, and update and delete read the id back from that URI.
 */
package com.ncc.tv.platform.tvlinks;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.tv.TvContract;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The device's TV provider as far as the launcher's "Watch Next" table goes (the host has none):
 * rows of values by id; a new row is browsable, as on a device, until the user takes it out.
 */
public class WatchNextRows extends ContentProvider {

    /**
     * TreeMap keyed by row id, so every iteration runs in ascending id order, which is also
     * insertion order.
     */
    static final Map<Long, ContentValues> ROWS = new TreeMap<>();
    /**
     * Advanced only under the ROWS lock and never reset, so ids keep growing for the life of the
     * class.
     */
    private static long nextId = 1;

    /** Adds a row as an earlier run of the app (or the user) left it; returns its id. */
    static long add(String internalId, boolean browsable) {
        ContentValues values = new ContentValues();
        values.put(TvContract.WatchNextPrograms.COLUMN_INTERNAL_PROVIDER_ID, internalId);
        values.put(TvContract.WatchNextPrograms.COLUMN_BROWSABLE, browsable ? 1 : 0);
        values.put(TvContract.WatchNextPrograms.COLUMN_TITLE, internalId);
        // Goes through insert, so the row gets its id the same way as any other; the first row
        // ever added returns 1.
        return ContentUris.parseId(new WatchNextRows().insert(TvContract.WatchNextPrograms.CONTENT_URI, values));
    }

    /** The row of the app's item, null when none. */
    static ContentValues row(String internalId) {
        synchronized (ROWS) {
            for (ContentValues values : ROWS.values()) {
                // A null internalId throws here. The first match in id order is returned as the
                // stored map itself, so changing it changes the row.
                if (internalId.equals(values.getAsString(TvContract.WatchNextPrograms.COLUMN_INTERNAL_PROVIDER_ID))) {
                    return values;
                }
            }
            return null;
        }
    }

    static List<String> internalIds() {
        List<String> ids = new ArrayList<>();
        synchronized (ROWS) {
            for (ContentValues values : ROWS.values()) {
                ids.add(values.getAsString(TvContract.WatchNextPrograms.COLUMN_INTERNAL_PROVIDER_ID));
            }
        }
        return ids;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Selection, arguments and sort order are ignored, so every row comes back in id order.
        // The projection must not be null.
        MatrixCursor cursor = new MatrixCursor(projection);
        synchronized (ROWS) {
            for (ContentValues values : ROWS.values()) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // A column the row lacks comes out as null.
                    row[i] = values.get(projection[i]);
                }
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues();
        // Put before putAll, so a caller's browsable value wins; passing 0 keeps 0.
        row.put(TvContract.WatchNextPrograms.COLUMN_BROWSABLE, 1);
        row.putAll(values);
        long id;
        synchronized (ROWS) {
            id = nextId++;
            // Set after putAll, so any _ID the caller passed is replaced.
            row.put(BaseColumns._ID, id);
            ROWS.put(id, row);
        }
        return TvContract.buildWatchNextProgramUri(id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        synchronized (ROWS) {
            ContentValues row = ROWS.get(ContentUris.parseId(uri));
            // An unknown id changes nothing and reports 0 rows.
            if (row == null) {
                return 0;
            }
            // Merges into the row, and columns absent from the values keep their old values.
            row.putAll(values);
            return 1;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        synchronized (ROWS) {
            return ROWS.remove(ContentUris.parseId(uri)) != null ? 1 : 0;
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
