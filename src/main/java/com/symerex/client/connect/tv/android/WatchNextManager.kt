package com.symerex.client.connect.tv.android

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.media.tv.TvContract
import android.net.Uri
import android.provider.BaseColumns
import androidx.tvprovider.media.tv.WatchNextProgram
import app.di.AppComponent
import app.logging.Logger2
import app.recents.ChannelRouter
import com.ncc.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.tv.TvMainActivity
import com.symerex.client.rest.data.RecentsListItem
import rx.schedulers.Schedulers

/**
 * Keeps the app's entries in the TV launcher's "Watch Next" row (the system TV provider) in step with what the
 * profile watched: its recently watched items that were started and not finished are in the row (at their playback
 * position), the app's other entries are removed, and entries the user took out of the row are not added again.
 * Choosing an entry opens the TV app with a deep link that plays it.
 */
object WatchNextManager {
    private const val TAG = "WatchNextManager"
    private const val RECENTS_LENGTH = 20

    /** _ID, internal id and browsable flag: the columns the cursor handlers read. */
    private val PROJECTION = arrayOf(BaseColumns._ID,
            TvContract.WatchNextPrograms.COLUMN_INTERNAL_PROVIDER_ID,
            TvContract.WatchNextPrograms.COLUMN_BROWSABLE)

    /** On a TV, loads the active profile's recently watched list and syncs the row with it (in the background). */
    @JvmStatic
    fun refresh(context: Context) {
        if (!AppManager.isTv()) {
            return
        }
        val graph = AppManager.dependencies as AppComponent.RestComponent
        val profileId = graph.getProfileManager().getActiveProfileId()
        if (profileId.isNullOrEmpty()) {
            return
        }
        graph.getGuideApi().getRecents(profileId, RECENTS_LENGTH)
                .subscribeOn(Schedulers.io())
                .subscribe({ response -> sync(context, response.recents ?: emptyList()) }, { error ->
                    Logger2.getInstance().log(TAG, LogLevel.ERROR, "Could not load the recents: {}", error.toString())
                })
    }

    /** Brings the row in step with [recents]. Does nothing where the device has no TV provider. */
    @JvmStatic
    fun sync(context: Context, recents: List<RecentsListItem>) {
        val watching = LinkedHashMap<String, RecentsListItem>()
        for (item in recents) {
            if (isUnfinished(item)) {
                watching.putIfAbsent(internalId(item), item)
            }
        }
        val resolver = context.contentResolver
        val hiddenProgramIds = ArrayList<Long>()
        val programs = HashMap<String, WatchNextProgram>()
        val programIdsToDelete = ArrayList<Long>()
        if (!query(resolver, ReadExistingWatchNextProgramsCursorHandler(hiddenProgramIds, programs, watching.keys,
                        programIdsToDelete))) {
            return
        }
        for (programId in programIdsToDelete) {
            resolver.delete(TvContract.buildWatchNextProgramUri(programId), null, null)
        }
        for ((id, item) in watching) {
            val existing = programs[id]
            if (existing == null) {
                resolver.insert(TvContract.WatchNextPrograms.CONTENT_URI, values(context, id, item, true))
            } else {
                val programId = existing.toContentValues().getAsLong(BaseColumns._ID)
                // taken out of the row by the user: stays out
                if (programId != null && !hiddenProgramIds.contains(programId)) {
                    resolver.update(TvContract.buildWatchNextProgramUri(programId), values(context, id, item, false), null, null)
                }
            }
        }
        Logger2.getInstance().log(TAG, LogLevel.DEBUG, "Watch Next: {} in the row, {} removed",
                watching.size, programIdsToDelete.size)
    }

    /** Removes the app's entries from the row (on sign-out); with [includeHidden] also those the user took out. */
    @JvmStatic
    fun clear(context: Context, includeHidden: Boolean) {
        val ids = ArrayList<Long>()
        if (query(context.contentResolver, DeleteWatchNextProgramsCursorHandler(includeHidden, ids))) {
            for (programId in ids) {
                context.contentResolver.delete(TvContract.buildWatchNextProgramUri(programId), null, null)
            }
        }
    }

    /** Runs [handler] over the app's rows; false when there is no TV provider. */
    private fun query(resolver: ContentResolver, handler: (Cursor) -> Unit): Boolean {
        val cursor = try {
            resolver.query(TvContract.WatchNextPrograms.CONTENT_URI, PROJECTION, null, null, null)
        } catch (e: RuntimeException) {
            Logger2.getInstance().log(TAG, LogLevel.WARN, "No TV provider: {}", e.toString())
            null
        } ?: return false
        cursor.use {
            while (it.moveToNext()) {
                handler(it)
            }
        }
        return true
    }

    private fun isUnfinished(item: RecentsListItem): Boolean {
        if (item.ref_type == "channel" || item.ref_type == "series" || item.ref_type == "shared_ref") {
            return false
        }
        val position = item.current_stream_position.toLongOrNull() ?: 0L
        val duration = item.duration.toLongOrNull() ?: 0L
        return position > 0L && position < duration
    }

    private fun internalId(item: RecentsListItem): String = item.ref_type + ":" + item.ref_id

    private fun values(context: Context, id: String, item: RecentsListItem, withTitle: Boolean): ContentValues {
        val values = ContentValues()
        values.put(TvContract.WatchNextPrograms.COLUMN_INTERNAL_PROVIDER_ID, id)
        values.put(TvContract.WatchNextPrograms.COLUMN_WATCH_NEXT_TYPE, TvContract.WatchNextPrograms.WATCH_NEXT_TYPE_CONTINUE)
        values.put(TvContract.WatchNextPrograms.COLUMN_TYPE,
                if (item.category == "movie") TvContract.PreviewPrograms.TYPE_MOVIE else TvContract.PreviewPrograms.TYPE_TV_EPISODE)
        // positions and durations of the recents are in seconds
        values.put(TvContract.WatchNextPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS, (item.current_stream_position.toLongOrNull() ?: 0L) * 1000L)
        values.put(TvContract.WatchNextPrograms.COLUMN_DURATION_MILLIS, (item.duration.toLongOrNull() ?: 0L) * 1000L)
        values.put(TvContract.WatchNextPrograms.COLUMN_LAST_ENGAGEMENT_TIME_UTC_MILLIS, item.creation_time * 1000L)
        if (withTitle) {
            values.put(TvContract.WatchNextPrograms.COLUMN_TITLE, title(item))
            val link = Uri.parse(context.getString(R.string.scheme) + "://tv/play").buildUpon()
                    .appendQueryParameter("ref_type", item.ref_type)
                    .appendQueryParameter("ref_id", item.ref_id)
                    .build()
            val intent = Intent(Intent.ACTION_VIEW, link, context, TvMainActivity::class.java)
            values.put(TvContract.WatchNextPrograms.COLUMN_INTENT_URI, intent.toUri(Intent.URI_INTENT_SCHEME))
        }
        return values
    }

    /** The item's title from its details, else its id. */
    private fun title(item: RecentsListItem): String = try {
        ChannelRouter.loadContent(item.ref_id, item.ref_type).toBlocking().value()?.title ?: item.ref_id
    } catch (e: RuntimeException) {
        item.ref_id
    }
}
