/*
 * Implementations supply each screen and playback operation, and each one answers whether it
 * acted. The default handle method is the single entry point that turns a FlowAction's URI into
 * one of those calls. It first asks supportsDeeplinks, then parses the URI and reads the target,
 * id, ref_type, ref_id and duration from it. It then matches the target against a fixed table of
 * lowercase names. Operations whose arguments are missing are not called at all, so the link fails
 * with false instead.
 */
package app.core.deeplink

import android.net.Uri
import android.os.Bundle
import com.symerex.client.connect.core.flow.FlowAction
import java.util.Locale

/**
 * The actions a deep link or a voice command can ask of the app: open a screen, play content, or control the
 * playback in front. [handle] picks the action a link names.
 *
 * A link names its action by its first path segment (or its host when it has no path), an id by the second segment,
 * and the rest by query parameters, e.g. `app://tv/series/123`, `app://tv/content?ref_type=vod&ref_id=42`,
 * `app://tv/watch?title=the+news`, `app://tv/fast_forward?duration=30`.
 */
interface DeeplinkActionHandler {

    /**
     * When this answers false, handle returns false before parsing the link, so no operation is
     * reached.
     */
    fun supportsDeeplinks(): Boolean

    // Screens
    fun openMenuPage(): Boolean
    fun openMenuOptions(): Boolean
    fun openRecordings(flowAction: FlowAction): Boolean
    fun openContent(refType: String, refId: String): Boolean
    /**
     * The "content" target of handle comes here with the link's ref_type and ref_id query
     * parameters, but only when both are present.
     */
    fun openContentByRef(refType: String, refId: String): Boolean
    fun openSeries(seriesId: String): Boolean
    fun openMovieRecording(movieId: String, flowAction: FlowAction): Boolean
    fun openSeriesRecording(seriesId: String, flowAction: FlowAction): Boolean
    fun openEpisodeRecording(episodeId: String, flowAction: FlowAction): Boolean
    fun openRecordingSeries(seriesId: String, flowAction: FlowAction): Boolean
    fun openOnDemandSearch(): Boolean
    fun openSubscriptions(): Boolean
    fun openMoviesAll(): Boolean
    fun openTvAllScreen(): Boolean
    fun openSearchScreen(): Boolean
    /**
     * handle calls this for "search" when the link carries a q parameter; without q it opens the
     * empty search screen instead.
     */
    fun search(searchQuery: String, action: FlowAction?): Boolean
    fun openSettings(flowAction: FlowAction): Boolean
    fun openSettingsPinOrMain(flowAction: FlowAction): Boolean
    fun updateMainMenu(flowAction: FlowAction): Boolean
    fun openMainMenuFlow(flowAction: FlowAction): Boolean
    fun refreshMainMenu(flowAction: FlowAction): Boolean
    fun openMainFragment(flowAction: FlowAction): Boolean
    fun openMainPage(flowAction: FlowAction): Boolean
    fun openMainFlow(flowAction: FlowAction): Boolean
    fun openTvAllFromFlow(flowAction: FlowAction): Boolean
    fun openMoviesAllFromFlow(flowAction: FlowAction): Boolean
    fun openNetworksSeries(): Boolean
    fun openNetworksMovies(): Boolean
    /**
     * screenCategory is the link's category query parameter; handle calls openNetwork when that
     * parameter is absent.
     */
    fun openNetworkCategory(networkId: String, flowAction: FlowAction, screenCategory: String): Boolean
    fun openNetwork(networkId: String, flowAction: FlowAction): Boolean
    fun openLiveCategory(flowAction: FlowAction): Boolean
    fun openRecommendations(flowAction: FlowAction): Boolean
    fun openProgramGuide(flowAction: FlowAction): Boolean
    fun openGuideFlow(flowAction: FlowAction): Boolean
    fun goHome(): Boolean

    // Content
    fun watchCommand(flowAction: FlowAction): Boolean
    /**
     * For "play", handle calls this when the link has both ref_type and ref_id, and calls the
     * parameterless play otherwise.
     */
    fun playRefContent(refType: String, refId: String): Boolean

    // Playback
    fun nextChannel(): Boolean
    fun previousChannel(): Boolean
    fun resolveLastChannel(): Boolean
    fun recordCurrent(): Boolean
    fun goToLivePoint(): Boolean
    fun skipAd(): Boolean
    fun startChannelPoll(): Boolean
    fun stopPolling(): Boolean
    fun volumeUp(): Boolean
    fun volumeDown(): Boolean
    fun startOver(): Boolean
    fun playbackControlOn(): Boolean
    fun playbackControlOff(): Boolean
    fun pause(): Boolean
    fun play(): Boolean
    fun resume(): Boolean
    /**
     * This returns nothing, so handle always reports the "dismiss_info_bar" target as taken.
     */
    fun dismissInfoBar()
    /**
     * When called from handle, the bundle is never null. It holds the link's duration as a string
     * under "duration", or is empty when the link gives none; e.g. fast_forward?duration=30 yields
     * "30".
     */
    fun fastForward(bundle: Bundle?): Boolean
    fun rewind(bundle: Bundle?): Boolean
    fun openInlineOverlay(): Boolean

    /**
     * Runs the action that [flowAction]'s link names.
     *
     * @return true when the action was taken; false when the link names no known action, lacks what the action
     * needs, or the action was refused
     */
    fun handle(flowAction: FlowAction): Boolean {
        if (!supportsDeeplinks()) return false
        val uri = Uri.parse(flowAction.uri)
        // a malformed link ("tvplatform:") has no path or query: it names no action
        if (uri.isOpaque) return false
        val segments = uri.pathSegments
        val target = (segments.firstOrNull() ?: uri.host ?: "").lowercase(Locale.US)
        val id = segments.getOrNull(1) ?: uri.getQueryParameter("id")
        val refType = uri.getQueryParameter("ref_type")
        val refId = uri.getQueryParameter("ref_id")
        // The bundle is built for every link but read only by the fast_forward and rewind targets.
        val duration = Bundle().apply { uri.getQueryParameter("duration")?.let { putString("duration", it) } }
        // Targets that need an id or refs use &&, so a missing value yields false without calling
        // the operation. For "search", a false from search is returned as is; openSearchScreen
        // runs only when q is absent. For "network", the category parameter picks
        // openNetworkCategory over openNetwork. Unknown targets, including an empty one, fall to
        // else and return false.
        return when (target) {
            "menu" -> openMenuPage()
            "menu_options" -> openMenuOptions()
            "recordings" -> openRecordings(flowAction)
            "content" -> refType != null && refId != null && openContentByRef(refType, refId)
            "series" -> id != null && openSeries(id)
            "movie_recording" -> id != null && openMovieRecording(id, flowAction)
            "series_recording" -> id != null && openSeriesRecording(id, flowAction)
            "episode_recording" -> id != null && openEpisodeRecording(id, flowAction)
            "recording_series" -> id != null && openRecordingSeries(id, flowAction)
            "ondemand_search" -> openOnDemandSearch()
            "subscriptions" -> openSubscriptions()
            "movies_all" -> openMoviesAllFromFlow(flowAction)
            "tv_all" -> openTvAllFromFlow(flowAction)
            "search" -> uri.getQueryParameter("q")?.let { search(it, flowAction) } ?: openSearchScreen()
            "settings" -> openSettings(flowAction)
            "settings_pin" -> openSettingsPinOrMain(flowAction)
            "main_menu" -> openMainMenuFlow(flowAction)
            "main" -> openMainPage(flowAction)
            "networks_series" -> openNetworksSeries()
            "networks_movies" -> openNetworksMovies()
            "network" -> id != null && (uri.getQueryParameter("category")?.let { openNetworkCategory(id, flowAction, it) }
                    ?: openNetwork(id, flowAction))
            "live", "category" -> openLiveCategory(flowAction)
            "recommendations" -> openRecommendations(flowAction)
            "guide" -> openGuideFlow(flowAction)
            "home" -> goHome()
            "watch" -> watchCommand(flowAction)
            "play" -> if (refType != null && refId != null) playRefContent(refType, refId) else play()
            "pause" -> pause()
            "resume" -> resume()
            "start_over" -> startOver()
            "fast_forward" -> fastForward(duration)
            "rewind" -> rewind(duration)
            "skip_ad" -> skipAd()
            "channel_up" -> nextChannel()
            "channel_down" -> previousChannel()
            "last_channel" -> resolveLastChannel()
            "live_point" -> goToLivePoint()
            "record" -> recordCurrent()
            "channel_poll" -> startChannelPoll()
            "stop_polling" -> stopPolling()
            "volume_up" -> volumeUp()
            "volume_down" -> volumeDown()
            "controls_on" -> playbackControlOn()
            "controls_off" -> playbackControlOff()
            "dismiss_info_bar" -> {
                dismissInfoBar()
                true
            }
            "inline_overlay" -> openInlineOverlay()
            else -> false
        }
    }
}
