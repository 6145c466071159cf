/*
 * Works out, from launch intents, whether a details screen should start playback at once and which
 * content it may play. handleIntent first reads the boolean extras, then checks the data URI and
 * forces immediate playback when its first path segment is "play". Launches from recents still get
 * the extras but skip the URI check. The playbackHandled flag is shared with callers: while it is
 * true, the extra cannot request playback, and any non-null intent clears it.
 */
package app.details.network

import android.content.Intent
import app.logging.Logger2
import app.recents.BaseActivity
import app.common.CollectionUtils
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel

class PlaybackDetailsViewModel {
    var shouldStartPlaybackImmediately = false
    private var closeDetailsOnPlaybackEnded: Boolean = false
    private var contentToPlay: ContentData? = null
    var playbackHandled: Boolean = false

    fun setContentToPlay(contentToPlay: ContentData?) {
        // Content whose source equals "shared_ref" in any letter case is stored as null, the same
        // as a null argument.
        if (contentToPlay == null || "shared_ref".equals(contentToPlay.source,
                        ignoreCase = true)) {
            this.contentToPlay = null
        } else {
            this.contentToPlay = contentToPlay
        }
    }

    fun handleIntent(intent: Intent?) {
        // This runs before playbackHandled is cleared below, so an intent that arrives while it is
        // true gives false even when the extra is set. A null intent also gives false.
        shouldStartPlaybackImmediately = !playbackHandled && intent?.getBooleanExtra(
                "should_start_playback", false) ?: false
        // Once true, this stays true for every later intent, because it is ORed with its old
        // value.
        closeDetailsOnPlaybackEnded = closeDetailsOnPlaybackEnded ||
                intent?.getBooleanExtra("close_details_on_playback_ended", false) ?: false
        // TODO last seek position.
        intent?.getIntExtra("media_last_seek_position", 0)
        if (intent != null) {
            playbackHandled = false
        }

        val uri = intent?.data
        if (uri == null || intent == null) {
            return
        }

        val pathSegments = CollectionUtils.toList(uri.pathSegments)
        if (CollectionUtils.isEmpty(pathSegments)) {
            return
        }

        // At least two path segments are needed, as in /play/123; a lone /play is ignored.
        if (pathSegments.size < 2) {
            return
        }
        // check if launched from recents and skip
        if (intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY != 0) {
            Logger2.getInstance().log(BaseActivity.TAG, LogLevel.DEBUG,
                    "Launched from recents so not looking for playback options ")
            return
        }

        val pathPrefix = pathSegments[0]
        // For example, /play/abc?seekPosition=5000 sets the flag to true whatever the extra or
        // playbackHandled said.
        if ("play" == pathPrefix) {
            shouldStartPlaybackImmediately = true
            // A seekPosition that is not a number is logged as an error instead of being thrown.
            uri.getQueryParameter("seekPosition")?.let {
                try {
                    it.toLong()
                } catch (e: NumberFormatException) {
                    Logger2.getInstance().log(BaseActivity.TAG, LogLevel.ERROR,
                            e.message)
                }

            }
        }
    }

    override fun toString(): String {
        return StringBuilder("PlaybackDetailsViewModel: ")
                .append("shouldStartPlaybackImmediately?:").append(
                        shouldStartPlaybackImmediately).append(", ")
                .append("contentToPlay?:").append(contentToPlay).toString()
    }
}
