/*
 * A per-row cursor callback that sorts each row into collections owned by the caller, changing
 * them in place. Rows whose column-2 value is zero or less are recorded and kept. Other rows are
 * kept only if their column-1 id is in idsToKeep; otherwise their column-0 id is queued for
 * deletion.
 */
package com.symerex.client.connect.tv.android

import android.database.Cursor
import androidx.tvprovider.media.tv.WatchNextProgram

internal class ReadExistingWatchNextProgramsCursorHandler(
        private val hiddenProgramIds: ArrayList<Long>,
        private val programs: HashMap<String, WatchNextProgram>,
        private val idsToKeep: Set<String>,
        private val programIdsToDelete: ArrayList<Long>
) : (Cursor) -> Unit {

    override operator fun invoke(cursor: Cursor) {
        val programId = cursor.getLong(0)
        val watchNextInternalId = cursor.getString(1)
        val hidden = cursor.getInt(2)

        if (hidden <= 0) {
            // A non-positive value in this column marks a hidden program
            hiddenProgramIds.add(programId)
            // Entries are keyed by the column-1 string, so a later row with the same key
            // overwrites an earlier one; fromCursor reads the current row.
            programs[watchNextInternalId] = WatchNextProgram.fromCursor(cursor)
        } else {
            if (idsToKeep.contains(watchNextInternalId)) {
                programs[watchNextInternalId] = WatchNextProgram.fromCursor(cursor)
            } else {
                programIdsToDelete.add(programId)
            }
        }
    }
}
