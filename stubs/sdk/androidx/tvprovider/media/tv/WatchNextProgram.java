/*
 * Stand-in (stubs/sdk) for AndroidX TV Provider's WatchNextProgram (androidx.tvprovider), served
 * only by Google's Maven repository. It keeps one row of the system's "watch next" table.
 */
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

/** A program of the TV launcher's "watch next" row: the column values of its table row. */
public final class WatchNextProgram {
    private final ContentValues values;

    private WatchNextProgram(ContentValues values) {
        this.values = values;
    }

    /** The program in the cursor's current row. */
    public static WatchNextProgram fromCursor(Cursor cursor) {
        ContentValues values = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(cursor, values);
        return new WatchNextProgram(values);
    }

    public ContentValues toContentValues() {
        return new ContentValues(values);
    }
}
