/*
 * A per-row cursor callback that adds the column-0 id to the caller's list. It adds every row when
 * includeHidden is set, and otherwise only rows whose column-2 value is positive.
 */
package com.symerex.client.connect.tv.android

import android.database.Cursor

internal class DeleteWatchNextProgramsCursorHandler(
        private val includeHidden: Boolean,
        private val watchNextProgramIds: ArrayList<Long>
) : (Cursor) -> Unit {

    override operator fun invoke(cursor: Cursor) {
        val programId = cursor.getLong(0)
        val hidden = cursor.getInt(2)

        if (includeHidden || hidden > 0) {
            watchNextProgramIds.add(programId)
        }
    }
}
