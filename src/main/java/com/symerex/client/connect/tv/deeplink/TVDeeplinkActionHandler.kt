/*
 * Turns incoming deep-link requests into TV navigation and playback steps. It implements
 * DeeplinkActionHandler against a PlaybackSession, which it casts to NavHost for fragment swaps,
 * and a PlaybackStateListener, which it casts to AppNavigator for simulated key events. Screen
 * requests reset or replace the navigation back stack and run the pending fragment transactions at
 * once. Content requests load ContentData on the io scheduler and act on it on the main thread.
 * Playback commands pass through runOnPlayback, which needs both a media session controller and a
 * current request, and then chain simulated key presses, waits and helper actions as RxJava
 * Completables. The only state kept between calls is the channel-poll subscription, and most
 * methods return true as soon as the request has been started, not when it finishes.
 */
package com.symerex.client.connect.tv.deeplink

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.KeyEvent

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.epg.EpgDmaManager
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.flow.FlowAction
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.recording.QuotaType
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.core.util.clientconfig.ClientConfig

import com.ncc.tv.platform.R

import app.recents.ChannelRouter
import app.client.tv.main.core.content.modules.ContentListLoader
import app.core.deeplink.DeeplinkActionHandler
import app.core.deeplink.DeeplinkSearchState
import core.epg.EpgFilterSettings
import app.logging.Logger2
import player.session.MediaSessionHolder
import player.session.PlaybackErrorHandler
import app.media.session.AnalyticsTracker
import app.core.profile.LocalProfileStore
import app.toast.alert.GenericAlert
import app.content.loader.PreferenceStore
import app.core.util.QueryParamFormatter
import app.core.util.QueryParams
import app.content.loader.dictionary.Dictionary
import app.AppNavigator
import app.common.CollectionUtils
import app.NavHost
import app.PlaybackStateListener
import app.tv.deeplink.ChannelSwitchAction
import app.tv.deeplink.ErrorDismissListener
import app.tv.deeplink.RecordAction
import app.tv.deeplink.ResultSubscriber
import app.tv.deeplink.ResumeAction
import app.tv.deeplink.ResumeSeekAction
import app.tv.deeplink.SearchRequestSubscriber
import app.tv.deeplink.SearchResultMapper
import app.tv.deeplink.SeekAction
import e.a.a.a.a.moviedetails.MovieDetailsFragment
import app.tv.guide.CategoryFragment
import app.tv.details.filter.FilteredLiveFragment
import app.tv.main.MainFragmentPlaceholder
import app.tv.menu.MenuOptionsFragment
import app.tv.menu.MenuPageFragment
import app.tv.menu.OnDemandSearchFragment
import app.tv.menu.SearchFragment
import app.tv.menu.SubscriptionsFragment
import app.marketing.playback.ChannelLoadError
import app.marketing.playback.ChannelLoadSuccess
import app.marketing.playback.ChannelSelector
import app.marketing.playback.ContentDataMapper
import app.playback.PlaybackFragment
import app.marketing.playback.PlaybackHelper
import app.playback.start.PlaybackStarter
import app.tv.profile.dvr.RecordingProfileSelectionFragment
import app.tv.profile.home.ProfileHomeFragment
import app.tv.profile.pin.PinEntryFragment
import app.tv.profile.pin.ProfileSelectionFragment
import e.a.a.a.a.moviedetails.RecordingDetailsFragment
import app.tv.recordings.details.RecordingSeriesFragment
import app.ui.modules.SectionDetailFragment
import app.mainmenu.BaseModuleFragment
import app.mainmenu.MainMenuFragment
import app.mainmenu.PlaybackSession

import androidx.fragment.app.FragmentManager
import rx.Completable
import rx.CompletableSubscriber
import rx.Single
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

import rx.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * Implements actions for incoming deeplink requests on TV.
 *
 * @param activity The underlying [Activity] used for context and resources.
 * @param uiFragmentInterface An object that encapsulates fragment transaction functions.
 * @param uiActionHandler An object that can perform key press simulation.
 */
internal class TVDeeplinkActionHandler(private val activity: Activity,
                                       private val uiFragmentInterface: PlaybackSession,
                                       private val uiActionHandler: PlaybackStateListener,
                                       private val loginController: LoginController,
                                       private val clientConfig: ClientConfig) : DeeplinkActionHandler {

    private val logTag = TVDeeplinkActionHandler::class.java.simpleName
    /**
     * Application context. All toasts in this class are shown with it, while the playback error
     * alert is shown on the activity itself.
     */
    private val context = activity.applicationContext
    /**
     * Holds only the channel poll started by startChannelPoll. A new start unsubscribes the
     * previous poll before replacing it, so at most one poll runs at a time.
     */
    private var subscription: Subscription? = null
    /**
     * Milliseconds. It is the spacing between skipAd's repeated right presses, the wait after
     * hiding the info bar and the wait after a timed seek.
     */
    private val timeoutMillis = 300
    /**
     * Number of key-downs skipAd sends: 15 presses 300 ms apart take about 4.5 s before the key-up
     * is sent.
     */
    private val seekRetryCount = 15
    /**
     * Seconds to wait between rounds of startChannelPoll.
     */
    private val timeoutSeconds: Int = 5
    /**
     * One key-down per channel step, so a step is down, a 50 ms wait, up, then another 50 ms wait,
     * about 100 ms in all.
     */
    private val channelRetryCount = 1
    private val channelDelayMillis = 50
    private val defaultDelayMillis = 200
    /**
     * Bundle key read by seekByBundle. Its value is a string that is parsed to Int.
     */
    private val durationKey = "duration"

    /**
     * Shared error callback for loadContentAndOpen. It logs the throwable's message at error level
     * and shows the generic deep-link toast.
     */
    private val errorHandler: (Throwable) -> Unit = {
        Logger2.getInstance().log(logTag, LogLevel.ERROR,
                "Error showing deeplinking content: ${it.message}")
        showErrorToast()
    }

    /**
     * Like the other screen openers, this goes through showFragment, which clears the back stack,
     * and always reports success.
     */
    override fun openMenuPage(): Boolean {

        showFragment(MenuPageFragment())

        return true
    }

    override fun openMenuOptions(): Boolean {

        showFragment(MenuOptionsFragment())

        return true
    }

    /**
     * Opens the recordings screen and completes the navigation.
     */
    override fun openRecordings(flowAction: FlowAction): Boolean {
        // Passing true makes prepareRecordingPlayback call onNavigationComplete itself, since no
        // further screen is pushed on top of the recording profile selection. Returns false when
        // the user is not logged in or the quota type is ZERO.
        return prepareRecordingPlayback(flowAction, true)
    }

    /**
     * Returns true as soon as loading starts. A missing result or a failing load is handled later
     * on the main thread.
     */
    override fun openContent(refType: String, refId: String): Boolean {
        loadContentAndOpen(refType, refId)

        return true
    }

    override fun openContentByRef(refType: String, refId: String): Boolean {
        loadContentAndOpen(refType, refId)

        return true
    }

    /**
     * Same path as openContent, with the fixed ref type series.
     */
    override fun openSeries(seriesId: String): Boolean {
        loadContentAndOpen("series", seriesId)

        return true
    }

    override fun supportsDeeplinks(): Boolean {
        return true
    }

    /**
     * The movie recording is looked up only after the recording profile screen is in place. The
     * details screen is then pushed on top with true as the replaceFragment flag, where the
     * profile screen used false.
     */
    override fun openMovieRecording(movieId: String, flowAction: FlowAction): Boolean {
        if (prepareRecordingPlayback(flowAction, false)) {
            val recording = RecordingUtils.getRecording(movieId)

            recording?.let {
                val content = ChannelRouter.fromRecording(it)
                val kidFragment = MovieDetailsFragment()
                kidFragment.flowAction = flowAction
                kidFragment.contentData = content

                (uiFragmentInterface as NavHost).replaceFragment(kidFragment, true)
                return true
            }

            // Reached only when no recording matches movieId. The method then returns false even
            // though the profile screen is already showing.
            showErrorToast()
        }

        return false
    }

    /**
     * Series recordings open in RecordingDetailsFragment through playContent, which also completes
     * navigation.
     */
    override fun openSeriesRecording(seriesId: String, flowAction: FlowAction): Boolean {
        if (prepareRecordingPlayback(flowAction, false)) {
            val series = RecordingUtils.getSeriesRecording(seriesId)

            series?.let {
                val content = ChannelRouter.fromSeriesRecording(it)

                playContent(content, flowAction)

                return true
            }

            showErrorToast()
        }

        return false
    }

    /**
     * Episodes are looked up with the same getRecording call as movies, but they are shown through
     * playContent rather than the movie details screen.
     */
    override fun openEpisodeRecording(episodeId: String, flowAction: FlowAction): Boolean {
        if (prepareRecordingPlayback(flowAction, false)) {
            val recording = RecordingUtils.getRecording(episodeId)

            recording?.let {
                val content = ChannelRouter.fromRecording(recording)

                playContent(content, flowAction)

                return true
            }

            showErrorToast()
        }

        return false
    }

    /**
     * Unlike the other recording openers, this returns true whenever the profile screen was shown,
     * even if no content was found and only the error toast appears.
     */
    override fun openRecordingSeries(seriesId: String, flowAction: FlowAction): Boolean {
        if (prepareRecordingPlayback(flowAction, false)) {
            // Prefers the first individual recording of the series and falls back to the first
            // series recording. When both lists are empty the result is null.
            val series: ContentData? = when {
                CollectionUtils.hasItems(RecordingUtils.getRecordingsForSeries(seriesId)) ->
                    ChannelRouter.fromRecording(RecordingUtils.getRecordingsForSeries(seriesId)[0])
                CollectionUtils.hasItems(RecordingUtils.getSeriesRecordingsForSeries(seriesId)) ->
                    ChannelRouter.fromSeriesRecording(RecordingUtils.getSeriesRecordingsForSeries(seriesId)[0])
                else -> null
            }

            series?.let {
                val kidFragment = RecordingSeriesFragment().also {
                    it.flowAction = flowAction
                    it.setContent(series)
                }

                val host = uiFragmentInterface as NavHost
                host.replaceFragment(kidFragment, false)
                (host.navigationFragmentManager as FragmentManager).apply {
                    // Runs the queued replace at once so the series screen is in place before
                    // onNavigationComplete is called.
                    executePendingTransactions()
                }

                (uiFragmentInterface as NavHost).onNavigationComplete()

            } ?: run {
                showErrorToast()
            }

            return true
        }

        return false
    }

    /**
     * Turns a watch uri into an on-demand search and plays the single result. The uri's query
     * parameters are parsed and passed through QueryParamFormatter before the SearchRequest is
     * built from them.
     */
    override fun watchCommand(flowAction: FlowAction): Boolean {
        Logger2.getInstance().log(logTag, LogLevel.INFO, "actual watch command uri:" + flowAction.uri)

        val formatter = QueryParamFormatter()
        val queryParams = QueryParams()
        queryParams.parse(flowAction.uri)
        formatter.format(queryParams.params)

        Logger2.getInstance().log(logTag, LogLevel.INFO, "watch command query params after formatting: $queryParams")

        val searchRequest = SearchRequest(queryParams).also {
            // When the uri names no ref types, the search covers VOD, PROGRAM and SERIES. CHANNEL
            // is never added by default.
            if (it.getRefTypes().isEmpty()) {
                it.addRefType(SearchRequest.RefType.VOD)
                it.addRefType(SearchRequest.RefType.PROGRAM)
                it.addRefType(SearchRequest.RefType.SERIES)
            }

            // Node search is only used when channels were not requested.
            it.useNode = !it.getRefTypes().contains(SearchRequest.RefType.CHANNEL)
        }

        // A fresh state object is created for each command and handed to SearchRequestSubscriber
        // to map the results.
        val searchState = DeeplinkSearchState()

        // toSingle fails unless exactly one item arrives. That failure and a null item both end in
        // the same no-result toast. A live result starts live playback, and any other result
        // starts with autoplay.
        AppManager.getModels().onDemandModel
                .search(searchRequest)
                .flatMap(SearchResultMapper.INSTANCE)
                .map(SearchRequestSubscriber(searchRequest, searchState))
                .toSingle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ content: ContentData? ->
                    if (content == null) {
                        context.run {
                            val message = Dictionary.getInstance().getString(R.string.alexa_play_request_no_result)
                            ToastHelper.showToastWithDefaults(this, message)
                        }
                    } else {
                        startContentPlayback(content, uiFragmentInterface,
                                uiActionHandler, content.isLive())
                    }
                }, {
                    context.run {
                        val message = Dictionary.getInstance().getString(R.string.alexa_play_request_no_result)
                        ToastHelper.showToastWithDefaults(this, message)
                    }
                })

        // Reports success before the search runs. The outcome only appears later as a toast or as
        // playback.
        return true
    }

    /**
     * Loads content on the io scheduler. On the main thread a found item hides the current
     * fragments and starts playback, while a null item or any error shows the deep-link error
     * alert on the activity.
     */
    override fun playRefContent(refType: String, refId: String): Boolean {
        ChannelRouter.loadContent(refId, refType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ content: ContentData? ->
                    content?.run {
                        (uiFragmentInterface as NavHost).prepareForNavigation(true)

                        (uiFragmentInterface as NavHost).hideFragments()

                        startContentPlayback(content, uiFragmentInterface,
                                uiActionHandler, content.isLive())

                    } ?: activity.showPlaybackError()
                }, {
                    activity.showPlaybackError()
                })
        return true
    }

    override fun openOnDemandSearch(): Boolean {
        showFragment(OnDemandSearchFragment())

        return true
    }

    override fun openSubscriptions(): Boolean {
        showFragment(SubscriptionsFragment())

        return true
    }

    /**
     * Category keys such as movies_all, tv_all, settings, network and live are passed to
     * BaseModuleFragment's factory unchanged.
     */
    override fun openMoviesAll(): Boolean {
        showFragment(BaseModuleFragment.getFragmentFromCategory("movies_all"))

        return true
    }

    override fun openTvAllScreen(): Boolean {
        showFragment(BaseModuleFragment.getFragmentFromCategory("tv_all"))

        return true
    }

    override fun openSearchScreen(): Boolean {
        showFragment(SearchFragment())

        return true
    }

    /**
     * Prepares navigation and then lets the host open its search screen with the flow action,
     * which may be null.
     */
    override fun search(searchQuery: String, action: FlowAction?): Boolean {
        (uiFragmentInterface as NavHost).prepareForNavigation(true)

        (uiFragmentInterface as NavHost).showSearch(action)

        return true
    }

    /**
     * The result of prepareRecordingPlayback is ignored. When it refuses (not logged in, or ZERO
     * quota) no profile screen is pushed, but settings still open and true is returned.
     */
    override fun openSettings(flowAction: FlowAction): Boolean {
        prepareRecordingPlayback(flowAction, false)

        val host = uiFragmentInterface as NavHost
        host.replaceFragment(BaseModuleFragment.getFragmentFromCategory("settings"), false)
        (host.navigationFragmentManager as FragmentManager).apply {
            executePendingTransactions()
        }

        (uiFragmentInterface as NavHost).onNavigationComplete()

        return true
    }

    /**
     * Returns true only when the current fragment is a MainMenuFragment after showMainMenu, and
     * that fragment then receives the flow action. openMainMenuFlow and refreshMainMenu take
     * exactly the same steps.
     */
    override fun updateMainMenu(flowAction: FlowAction): Boolean {
        val host = uiFragmentInterface as NavHost
        host.showMainMenu()

        host.currentFragment.also {
            if (it is MainMenuFragment) {
                it.setFlowAction(flowAction)
                return true
            } else {
                return false
            }
        }
    }

    override fun openMainMenuFlow(flowAction: FlowAction): Boolean {
        val host = uiFragmentInterface as NavHost
        host.showMainMenu()

        host.currentFragment.also {
            if (it is MainMenuFragment) {
                it.setFlowAction(flowAction)
                return true
            } else {
                return false
            }
        }
    }

    override fun refreshMainMenu(flowAction: FlowAction): Boolean {
        val host = uiFragmentInterface as NavHost
        host.showMainMenu()

        host.currentFragment.also {
            if (it is MainMenuFragment) {
                it.setFlowAction(flowAction)
                return true
            } else {
                return false
            }
        }
    }

    override fun openMainFragment(flowAction: FlowAction): Boolean {
        showMainFragment(flowAction)

        return true
    }

    /**
     * Opens the same tv_all screen as openTvAllScreen.
     */
    override fun openTvAllFromFlow(flowAction: FlowAction): Boolean {
        showFragment(BaseModuleFragment.getFragmentFromCategory("tv_all"))

        return true
    }

    override fun openMoviesAllFromFlow(flowAction: FlowAction): Boolean {
        showFragment(BaseModuleFragment.getFragmentFromCategory("movies_all"))

        return true
    }

    /**
     * Section screen listing the networks_series module with horizontal logos, titled with the
     * localized network string. openNetworksMovies differs only in the module key networks_movies.
     */
    override fun openNetworksSeries(): Boolean {
        SectionDetailFragment()
                .also {
                    it.loader = ContentListLoader(Dictionary.getInstance().getString(R.string.network),
                            "networks_series", "app:", emptyList(),
                            "logo_horizontal")
                }
                .let {
                    showFragment(it)
                }

        return true
    }

    override fun openNetworksMovies(): Boolean {
        SectionDetailFragment()
                .also {
                    it.loader = ContentListLoader(Dictionary.getInstance().getString(R.string.network),
                            "networks_movies", "app:", emptyList(),
                            "logo_horizontal")
                }
                .let {
                    showFragment(it)
                }

        return true
    }

    /**
     * The network argument keeps the raw id. network_title capitalizes the first letter of each
     * space-separated word, so "abc news" becomes "Abc News" and "aBC" stays "ABC".
     */
    override fun openNetworkCategory(networkId: String, flowAction: FlowAction, screenCategory: String): Boolean {
        val args = Bundle().apply {
            putString("network", networkId)
            val networkArray = networkId.split(" ")
            putString("network_title", networkArray
                    .map { it.capitalize() }
                    .joinToString(separator = " "))
        }

        // Only moviesall, in any letter case, picks movies_all. Every other screenCategory,
        // including an empty one, falls back to tv_all.
        val movieNetworkFragment =
                if (screenCategory.equals("moviesall", ignoreCase = true)) {
                    BaseModuleFragment.getFragmentFromCategory("movies_all")
                } else {
                    BaseModuleFragment.getFragmentFromCategory("tv_all")
                }

        movieNetworkFragment.arguments = args

        (uiFragmentInterface as NavHost).replaceFragment(movieNetworkFragment, true)

        return true
    }

    /**
     * Builds the same network and network_title arguments as openNetworkCategory, but for the
     * network screen.
     */
    override fun openNetwork(networkId: String, flowAction: FlowAction): Boolean {
        val args = Bundle().apply {
            putString("network", networkId)
            val networkArray = networkId.split(" ")
            putString("network_title", networkArray
                    .map { it.capitalize() }
                    .joinToString(separator = " "))
        }
        val networkFragment = BaseModuleFragment.getFragmentFromCategory("network")

        networkFragment.arguments = args
        (uiFragmentInterface as NavHost).replaceFragment(networkFragment, true)
        return true
    }

    override fun openLiveCategory(flowAction: FlowAction): Boolean {
        val lastTarget = flowAction.lastTarget

        // A lastTarget of category, in any letter case, always opens or refreshes the category
        // guide and returns true.
        if ("category".equals(lastTarget, ignoreCase = true)) {
            (uiFragmentInterface as NavHost).prepareForNavigation(true)

            val current = (uiFragmentInterface as NavHost).currentFragment
            val categoryFragment = current as? CategoryFragment
            // A visible CategoryFragment already on top is reused: it receives the new flow action
            // and refreshes instead of being replaced.
            if (categoryFragment != null && current.isVisible) {
                categoryFragment.flowAction = flowAction
                categoryFragment.refresh()
                return true
            }

            val fragment = CategoryFragment()
            fragment.flowAction = flowAction
            showFragment(fragment)
            return true
        }

        // lastTarget is matched case-insensitively against the display names of the EPG filters.
        // With no match the method logs and returns false.
        val hasFilter = EpgFilterSettings.getInstance().getFilters().any {
            it.display_name.equals(lastTarget, ignoreCase = true)
        }

        if (hasFilter) {
            val fragment = FilteredLiveFragment()
            fragment.flowAction = flowAction
            showFragment(fragment)
            return true
        }

        Logger2.getInstance().log(logTag, LogLevel.INFO,
                "cannot find the filter named : {}, aborting deeplink.", lastTarget)
        return false
    }

    /**
     * String.replace swaps every occurrence of recommendations in the uri. When the config flag
     * use_popular_voice_recommendations is set it becomes popular, otherwise
     * profile_recommendations, and the rewritten uri then opens the main fragment.
     */
    override fun openRecommendations(flowAction: FlowAction): Boolean {
        if (clientConfig.getBoolean("use_popular_voice_recommendations")) {
            val uri = flowAction.uri.replace("recommendations", "popular")
            showMainFragment(FlowAction(Uri.parse(uri)))
        } else {
            val uri = flowAction.uri.replace("recommendations", "profile_recommendations")
            showMainFragment(FlowAction(Uri.parse(uri)))
        }

        return true
    }

    /**
     * Returns false when playback is unavailable or the current content is not live. Otherwise one
     * DPAD_UP press is simulated and its result is reported through a ResultSubscriber.
     * previousChannel does the same with DPAD_DOWN.
     */
    override fun nextChannel(): Boolean {
        return runOnPlayback {
            return@runOnPlayback currentContent()?.let {
                if (it.isLive()) {
                    sendKeySequence(KeyEvent.KEYCODE_DPAD_UP, channelRetryCount, channelDelayMillis)
                            .subscribe(newResultSubscriber())
                    return@let true
                } else {
                    return@let false
                }
            } ?: false
        }
    }

    override fun previousChannel(): Boolean {
        return runOnPlayback {
            return@runOnPlayback currentContent()?.let {
                if (it.isLive()) {
                    sendKeySequence(KeyEvent.KEYCODE_DPAD_DOWN, channelRetryCount, channelDelayMillis)
                            .subscribe(newResultSubscriber())
                    return@let true
                } else {
                    return@let false
                }
            } ?: false
        }
    }

    /**
     * Needs the DVR feature flag, current content and a recordable program id. A centre key press,
     * which is skipped when the player screen is on top, comes before RecordAction, and the chain
     * is subscribed without any result handling.
     */
    override fun recordCurrent(): Boolean {
        return runOnPlayback {
            val content = currentContent()
            val dvrEnabled = FeatureFlags.isDvrEnabled()
            if (dvrEnabled && content != null && RecordingUtils.isRecordable(content.programId)) {
                sendKeyPress()
                        .concatWith(Completable.fromAction(RecordAction(this, content)))
                        .subscribe()
                return@runOnPlayback true
            } else {
                return@runOnPlayback false
            }
        }
    }

    /**
     * Restarts the current channel from its EPG entry instead of seeking. Returns false when the
     * channel id is not found in the EPG model.
     */
    override fun goToLivePoint(): Boolean {
        return runOnPlayback {
            val channelId = currentContent()?.getChannelId()
            val channel = AppManager.getModels().epgModel.findChannel(channelId)
            if (channel != null) {
                PlaybackHelper(uiFragmentInterface, uiActionHandler)
                        .startPlayback(ChannelRouter.fromChannel(channel))
                return@runOnPlayback true
            } else {
                return@runOnPlayback false
            }
        }
    }

    /**
     * In lite UX mode a category guide already on top is dismissed, so repeating the command
     * toggles the guide. Otherwise the live screen opens, with the flow action both set directly
     * and merged into its arguments.
     */
    override fun openProgramGuide(flowAction: FlowAction): Boolean {
        if (AppManager.getDependencies().getProfileManager().isLiteUXMode()
                && (uiFragmentInterface as NavHost).currentFragment is CategoryFragment) {
            Logger2.getInstance().log(logTag, LogLevel.DEBUG,
                    "Hospitality Mode! Program guide is already open, dismiss it.")
            (uiFragmentInterface as NavHost).dismiss(true)
        } else {
            BaseModuleFragment.getFragmentFromCategory("live")
                    .let { liveTVFragment ->
                        liveTVFragment.setFlowAction(flowAction)
                        // putAll keeps the arguments the factory set and overwrites any with the
                        // same keys from the flow action bundle.
                        val arguments = liveTVFragment.arguments ?: Bundle()
                        arguments.putAll(flowAction.toBundle())
                        liveTVFragment.arguments = arguments
                        showFragment(liveTVFragment)
                    }
        }

        return true
    }

    /**
     * Always false in lite UX mode, before the login status is checked.
     */
    override fun goHome(): Boolean {
        if (AppManager.getDependencies().getProfileManager().isLiteUXMode()) {
            return false
        }

        val loginStatus = loginController.loginStatus
        // LoggingIn also counts, so a home request made during login still navigates. Any other
        // status returns false and changes nothing.
        if (loginStatus == LoginStatus.LoggedIn
                || loginStatus == LoginStatus.LoggingIn) {

            (uiFragmentInterface as NavHost).prepareForNavigation(true)

            // The back stack is cleared only when the profile manager reports that the user is not
            // already on the home screen.
            val profileManager = ProfileManager.getInstance()

            //Clear backstack only if user not in home page.
            if (!profileManager.isUserInHome) {
                (uiActionHandler as AppNavigator).navigator.clearBackStack()
            }

            val host = uiFragmentInterface as NavHost
            host.replaceFragment(ProfileHomeFragment(), false)
            (host.navigationFragmentManager as FragmentManager).apply {
                executePendingTransactions()
            }

            return true
        }

        return false
    }

    /**
     * Acts only on non-live content, since runOnPlayback already ensures content is present. First
     * comes a centre press with an 800 ms wait, unless the player screen is on top. Then 15
     * DPAD_RIGHT key-downs 300 ms apart and a key-up (about 4.8 s), then a 300 ms timer before
     * ResumeAction.
     */
    override fun skipAd(): Boolean {
        return runOnPlayback {
            val content = currentContent()
            if (content == null || !content.isLive()) {
                sendKeyPress()
                        .concatWith(sendKeySequence(KeyEvent.KEYCODE_DPAD_RIGHT, seekRetryCount, timeoutMillis))
                        .concatWith(resumeAfterDelay())
                        .subscribe(newResultSubscriber())

                return@runOnPlayback true

            } else {
                return@runOnPlayback false
            }
        }
    }

    /**
     * Each round simulates one DPAD_UP press and then waits 5 s, so the channel steps up about
     * every 5.1 s until stopPolling or another start cancels it. onErrorComplete ends the poll
     * quietly on any error.
     */
    override fun startChannelPoll(): Boolean {
        subscription?.unsubscribe()

        subscription =
                sendKeySequence(KeyEvent.KEYCODE_DPAD_UP,
                        channelRetryCount,
                        channelDelayMillis)
                        .delay(timeoutSeconds.toLong(), TimeUnit.SECONDS)
                        .repeat(Long.MAX_VALUE)
                        .onErrorComplete()
                        .subscribe()

        return true
    }

    /**
     * With no poll running this does nothing and still returns true.
     */
    override fun stopPolling(): Boolean {
        subscription?.unsubscribe()

        return true
    }

    /**
     * Unmutes the music stream: adjustStreamVolume with ADJUST_UNMUTE from API 23 (M) on, and
     * setStreamMute(false) below that. A missing AudioManager is skipped and true is still
     * returned. volumeDown mutes the stream the same way.
     */
    override fun volumeUp(): Boolean {
        with(activity.getSystemService(Context.AUDIO_SERVICE) as? AudioManager) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this?.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0)
            } else {
                this?.setStreamMute(AudioManager.STREAM_MUSIC, false)
            }
        }
        return true
    }

    override fun volumeDown(): Boolean {
        with(activity.getSystemService(Context.AUDIO_SERVICE) as? AudioManager) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this?.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0)
            } else {
                this?.setStreamMute(AudioManager.STREAM_MUSIC, true)
            }
        }
        return true
    }

    override fun openGuideFlow(flowAction: FlowAction): Boolean {
        openProgramGuide(flowAction)

        return true
    }

    /**
     * Settings open first and are replaced right away by a PIN entry screen when the active
     * profile's account has pin_enabled, or by profile selection otherwise. With no active profile
     * the settings screen stays and false is returned.
     */
    override fun openSettingsPinOrMain(flowAction: FlowAction): Boolean {

        openSettings(flowAction)

        ProfileManager.getInstance().activeProfile?.run {
            val host = uiFragmentInterface as NavHost
            if (account.pin_enabled) {
                host.replaceFragment(PinEntryFragment(), false)
                (host.navigationFragmentManager as FragmentManager).apply {
                    executePendingTransactions()
                }

            } else {
                host.replaceFragment(ProfileSelectionFragment(), false)
                (host.navigationFragmentManager as FragmentManager).apply {
                    executePendingTransactions()
                }
            }

            return true
        } ?: run {
            return false
        }
    }

    override fun openMainPage(flowAction: FlowAction): Boolean {
        showMainFragment(flowAction)

        return true
    }

    override fun openMainFlow(flowAction: FlowAction): Boolean {
        showMainFragment(flowAction)

        return true
    }

    /**
     * Seeks through the transport controls directly, with no simulated key press and no resume
     * step.
     */
    override fun startOver(): Boolean {
        return runOnPlayback {
            // seek back to the start of the content
            it.seekTo(0L)
            return@runOnPlayback true
        }
    }

    /**
     * Returns false when the session holds no media controller. Otherwise AnalyticsTracker
     * receives the controller and the enabled flag. playbackControlOff is the same with false.
     */
    override fun playbackControlOn(): Boolean {
        MediaSessionHolder.getInstance().mediaController?.let {
            AnalyticsTracker.setControlsEnabled(it, true)
            return true
        }

        return false
    }

    override fun playbackControlOff(): Boolean {
        MediaSessionHolder.getInstance().mediaController?.let {
            AnalyticsTracker.setControlsEnabled(it, false)
            return true
        }

        return false
    }

    /**
     * An already paused state is left alone but still returns true. Otherwise PlaybackErrorHandler
     * decides: an allowed pause goes through the transport controls followed by a centre key
     * press, and a blocked one only shows a toast.
     */
    override fun pause(): Boolean {
        return runOnPlayback {
            val mediaController = MediaSessionHolder.getInstance().mediaController
            val playbackState = mediaController?.playbackState

            // A null playback state counts as not paused.
            if (playbackState == null || playbackState.state != PlaybackStateCompat.STATE_PAUSED) {
                if (mediaController != null && PlaybackErrorHandler.isPauseAllowed(mediaController)) {
                    it.pause()

                    //Update UI
                    sendKeyPress()
                            .subscribe(newResultSubscriber())
                } else {
                    context.run {

                        val message = Dictionary.getInstance()
                                .getString(R.string.playback_control_pause_not_allowed_msg)

                        ToastHelper.showToastWithDefaults(this, message)
                    }
                }
            }

            return@runOnPlayback true
        }
    }

    /**
     * isPlaying is true only for STATE_PLAYING, so buffering or paused content also receives play,
     * and ResumeAction runs 300 ms later. resume behaves identically.
     */
    override fun play(): Boolean {
        return runOnPlayback {
            if (!isPlaying()) {
                it.play()
                resumeAfterDelay().subscribe(newResultSubscriber())
            }
            return@runOnPlayback true
        }
    }

    override fun resume(): Boolean {
        return runOnPlayback {
            if (!isPlaying()) {
                it.play()
                resumeAfterDelay().subscribe(newResultSubscriber())
            }
            return@runOnPlayback true
        }
    }

    /**
     * Does nothing unless the current fragment is the PlaybackFragment.
     */
    override fun dismissInfoBar() {
        ((uiFragmentInterface as NavHost).currentFragment as? PlaybackFragment)?.closeInfoBar()
    }

    /**
     * seekByBundle maps direction 1 to DPAD_RIGHT. The bundle may carry a duration string.
     */
    override fun fastForward(bundle: Bundle?): Boolean {
        return runOnPlayback {
            seekByBundle(1, bundle)
            return@runOnPlayback true
        }
    }

    /**
     * -1 is the only value seekByBundle maps to DPAD_LEFT.
     */
    override fun rewind(bundle: Bundle?): Boolean {
        return runOnPlayback {
            seekByBundle(-1, bundle)
            return@runOnPlayback true
        }
    }

    override fun resolveLastChannel(): Boolean {
        PlaybackHelper(uiFragmentInterface, uiActionHandler)
                .let {

                    it.cancelPending()

                    val currentRequest = MediaSessionHolder.getInstance().getCurrentRequest()

                    // When the current request came from a channel, the target is the previous
                    // channel saved in the active profile's local data. Otherwise
                    // ChannelSelector.loadContentList supplies the content.
                    val o: Single<ContentData?> =
                            if (currentRequest != null && "channel" == currentRequest.source.type) {

                                val activeProfile = AppManager.getDependencies().getProfileManager().activeProfile
                                val profileData = if (activeProfile != null) {
                                    LocalProfileStore(PreferenceStore.getInstance()).getProfileData(activeProfile.profile_id)
                                } else null
                                // No active profile or no stored data gives an empty id. That
                                // skips the EPG lookup and yields null content.
                                val previousChannelId: String =
                                        if (profileData != null) profileData.previous_channel_id else ""

                                val channel = if (previousChannelId.isNotEmpty()) {
                                    val tag = ChannelSelector.TAG
                                    Logger2.getInstance()
                                            .log(tag, LogLevel.DEBUG,
                                                    "previousChannelID is not empty id {}", previousChannelId)

                                    val epgModel = AppManager.getModels().epgModel
                                    // This branch runs on the calling thread while the Single is
                                    // being built, because Single.just below takes an already
                                    // computed value. ensureLoaded is therefore called before
                                    // getChannel on that thread.
                                    epgModel.dataSource.ensureLoaded()
                                    val candidate = epgModel.getChannel(previousChannelId,
                                            EpgDmaManager.EpgDmaMode.Default)

                                    val isPlayable = ChannelSelector.isChannelPlayable(candidate)
                                    Logger2.getInstance().log(tag, LogLevel.DEBUG,
                                            "channel Playable = {}", isPlayable)

                                    // A channel that is missing or not playable becomes null
                                    // content, which is still passed on to buildChannelObservable.
                                    if (candidate == null || !isPlayable) null else candidate
                                } else null

                                if (channel != null) {
                                    Single.just<ContentData?>(ChannelRouter.fromChannel(channel))
                                } else {
                                    Single.just<ContentData?>(null)
                                }

                            } else ChannelSelector.loadContentList()

                    // The chain is kept in the helper's subscription field. Success and failure go
                    // to ChannelLoadSuccess and ChannelLoadError.
                    it.subscription = o
                            .observeOn(AndroidSchedulers.mainThread())
                            .flatMapCompletable { content -> it.buildChannelObservable(content, true) }
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(ChannelLoadSuccess.INSTANCE, ChannelLoadError.INSTANCE)

                }

        return true
    }

    /**
     * Uses PlaybackHelper's pressKey with DPAD_CENTER, not this class's pressKey.
     */
    override fun openInlineOverlay(): Boolean {
        with(PlaybackHelper(uiFragmentInterface, uiActionHandler)) {
            pressKey(KeyEvent.KEYCODE_DPAD_CENTER)
        }

        return true
    }

    /**
     * Pops back to the nearest MainFragmentPlaceholder first. If one is then on top it is swapped
     * in place with replaceTopFragment; otherwise a new one is pushed with the true flag. Either
     * way the new placeholder carries the flow action.
     */
    private fun showMainFragment(flowAction: FlowAction): Boolean {
        val kidFragment = MainFragmentPlaceholder()
                .also {
                    it.flowAction = flowAction
                }

        (uiFragmentInterface as NavHost).popBackStackTo(MainFragmentPlaceholder::class.java)

        val host = uiFragmentInterface as NavHost

        val isFragmentOnTop = MainFragmentPlaceholder::class.java
                .isInstance(host.currentFragment)

        if (isFragmentOnTop) {
            host.replaceTopFragment(kidFragment)
        } else {
            host.replaceFragment(kidFragment, true)
        }

        return true
    }

    /**
     * A null result does nothing. If createFragmentFor returns null, the screen stays unchanged
     * after prepareForNavigation. Only load errors reach errorHandler and its toast.
     */
    private fun loadContentAndOpen(refType: String, refId: String): Boolean {
        ChannelRouter.loadContent(refId, refType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ content: ContentData? ->
                    if (content != null) {
                        (uiFragmentInterface as NavHost).prepareForNavigation(true)

                        val host = uiFragmentInterface as NavHost
                        host.createFragmentFor(content, null)?.let {
                            host.replaceFragment(it, true)
                        }
                    }
                }, errorHandler)

        return true
    }

    /**
     * No controller or no playback state means not playing.
     */
    private fun isPlaying(): Boolean {
        with(MediaSessionHolder.getInstance()) {
            mediaController?.playbackState?.run {
                if (this.state == PlaybackStateCompat.STATE_PLAYING) {
                    return true
                }
            }
            return false
        }
    }

    /**
     * Gate for every playback command. The action runs only when the session holds a controller
     * with transport controls and a current request with content, and the action's Boolean becomes
     * the result. Otherwise nothing runs and false is returned.
     */
    private fun runOnPlayback(action: (MediaControllerCompat.TransportControls) -> Boolean): Boolean {
        with(MediaSessionHolder.getInstance()) {
            val transportControls = mediaController?.transportControls
            if (transportControls != null && currentContent() != null) {
                return action(transportControls)
            }
            return false
        }
    }

    /**
     * A new ResultSubscriber is created for each chain and given this handler.
     */
    private fun newResultSubscriber(): CompletableSubscriber {
        return ResultSubscriber(this)
    }

    /**
     * Defined as an extension on Activity so the alert is shown on the receiving activity. The
     * dismiss listener receives this handler through the qualified this.
     */
    private fun Activity.showPlaybackError() {
        Logger2.getInstance().log(logTag, LogLevel.ERROR, "Playback deeplink failed: ")
        GenericAlert.Builder().apply {
            titleId = R.string.deeplink_error_title
            messageId = R.string.deeplink_error_message
            positiveButtonTextId = R.string.ok
            useZoomableButton = true
            buttonListener = ErrorDismissListener(this@TVDeeplinkActionHandler)
        }.build().show(this)
    }

    /**
     * Shows the recording profile selection screen for logged-in users with a non-ZERO quota.
     * Otherwise it returns false without navigating.
     */
    private fun prepareRecordingPlayback(flowAction: FlowAction, toLoadMainFragment: Boolean): Boolean {

        //Only for logged in users
        if (loginController.loginStatus != LoginStatus.LoggedIn) {
            return false
        }
        //No recording quota, so there is nothing to show.
        if (RecordingManager.quotaType == QuotaType.ZERO) {
            return false
        }

        (uiFragmentInterface as NavHost).prepareForNavigation(true)

        val recordingProfileSelectionFragment = RecordingProfileSelectionFragment()
        recordingProfileSelectionFragment.flowAction = flowAction
        val host = uiFragmentInterface as NavHost
        // The transaction runs at once so callers can push their details screen on top of the
        // profile selection screen.
        host.replaceFragment(recordingProfileSelectionFragment, false)
        (host.navigationFragmentManager as FragmentManager).apply {
            executePendingTransactions()
        }

        // With false, the series and episode openers, openRecordingSeries and openSettings call
        // onNavigationComplete themselves after placing their own screen.
        if (toLoadMainFragment) {
            (uiFragmentInterface as NavHost).onNavigationComplete()
        }

        return true
    }

    private fun showErrorToast() {
        context.also {
            // Localized generic deep-link error text, shown with the application context.
            val genericErrorMessage = Dictionary.getInstance().getString(R.string.deeplink_toast_error_message)
            ToastHelper.showToastWithDefaults(it, genericErrorMessage)
        }
    }

    /**
     * Seeks with simulated left or right presses. A duration in the bundle triggers a timed seek;
     * without one, a channel switch action runs instead.
     */
    private fun seekByBundle(direction: Int, bundle: Bundle?) {
        val keyCode: Int = if (direction != -1) {
            KeyEvent.KEYCODE_DPAD_RIGHT
        } else {
            KeyEvent.KEYCODE_DPAD_LEFT
        }

        val target = bundle?.getString(durationKey)

        // With no duration, or a blank one, ChannelSwitchAction runs with the direction after the
        // key press and the info-bar hide.
        if (target == null || target.isBlank()) {
            sendKeyPress(keyCode)
                    .concatWith(hideInfoBar())
                    .concatWith(Completable.fromAction(ChannelSwitchAction(this, direction)))
                    .subscribe(newResultSubscriber())
        } else {

            // Example: fastForward with duration "30" sends DPAD_RIGHT (skipped when the player
            // screen is on top), hides the info bar and waits 300 ms, runs SeekAction(this, 1,
            // 30), waits 300 ms, then runs ResumeSeekAction.
            val duration = bundle?.getString(durationKey).let {
                if (it != null && !it.isBlank()) it.toInt() else 0
            }

            sendKeyPress(keyCode)
                    .concatWith(hideInfoBar())
                    .concatWith(
                            Completable.fromAction(SeekAction(this, direction, duration))
                                    .delay(timeoutMillis.toLong(), TimeUnit.MILLISECONDS)
                    ).concatWith(
                            Completable.fromAction(ResumeSeekAction(this))
                    ).subscribe(newResultSubscriber())
        }
    }

    /**
     * hideControls runs when the Completable is subscribed, and completion then waits 300 ms on
     * the main thread before the next step.
     */
    private fun hideInfoBar(): Completable {
        return Completable.fromAction({
            ((uiFragmentInterface as NavHost).currentFragment as? PlaybackFragment)?.hideControls()
        }).delay(timeoutMillis.toLong(), TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
    }

    private fun resumeAfterDelay(): Completable {
        // The 300 ms timer fires on the main thread, so ResumeAction runs there after it.
        return Completable.timer(300L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).andThen(Completable.fromAction(ResumeAction(this)))
    }

    /**
     * Content of the media session's current request, or null when there is no request.
     */
    private fun currentContent(): ContentData? {
        return MediaSessionHolder.getInstance().getCurrentRequest()?.run {
            contentData
        }
    }

    /**
     * Builds a held press of keyCode without running it. Each key-down is followed by a wait of
     * delay ms on the main thread, and after the last one the key-up is sent and followed by one
     * more wait. With 1 and 50 ms this is down, 50 ms, up, 50 ms.
     */
    private fun sendKeySequence(keyCode: Int,
                                numRetries: Int,
                                delay: Int): Completable {

        fun keyDownCompletable(code: Int) = Completable.fromAction({
            val event = KeyEvent(KeyEvent.ACTION_DOWN, code)
            (uiActionHandler as AppNavigator).simulateKeyEvent(event)
        })

        fun keyUpCompletable(code: Int) = Completable.fromAction({
            val event = KeyEvent(KeyEvent.ACTION_UP, code)
            (uiActionHandler as AppNavigator).simulateKeyEvent(event)
        })

        // repeat(n) runs the key-down n times in total, so skipAd's 15 gives fifteen downs before
        // the single up.
        return keyDownCompletable(keyCode)
                .delay(delay.toLong(), TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .repeat(numRetries.toLong())
                .concatWith(keyUpCompletable(keyCode)
                        .delay(delay.toLong(), TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()))
    }

    /**
     * When the player screen is on top, nothing is sent and the Completable completes at once.
     * Otherwise down and up are sent together on the main thread, and the chain then waits 800 ms
     * before the following steps.
     */
    private fun sendKeyPress(keyCode: Int = KeyEvent.KEYCODE_DPAD_CENTER): Completable {

        with((uiFragmentInterface as NavHost).currentFragment) {
            if (this is PlaybackFragment) {
                return Completable.complete()
            }
        }

        return Completable.fromAction({
            val keyEventDown = KeyEvent(KeyEvent.ACTION_DOWN, keyCode)
            (uiActionHandler as AppNavigator).simulateKeyEvent(keyEventDown)

            val keyEventUp = KeyEvent(KeyEvent.ACTION_UP, keyCode)
            (uiActionHandler as AppNavigator).simulateKeyEvent(keyEventUp)
        }).subscribeOn(AndroidSchedulers.mainThread())
                .delay(800L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())

    }

    /**
     * Shows RecordingDetailsFragment with the content and flow action, runs the transaction at
     * once and then completes navigation. Playback itself is not started here.
     */
    private fun playContent(content: ContentData, flowAction: FlowAction) {
        val kidFragment = RecordingDetailsFragment()
                .also {
                    it.setContent(content)
                    it.flowAction = flowAction
                }

        val host = uiFragmentInterface as NavHost
        host.replaceFragment(kidFragment, false)
        (host.navigationFragmentManager as FragmentManager).apply {
            executePendingTransactions()
        }

        (uiFragmentInterface as NavHost).onNavigationComplete()
    }

    /**
     * Every screen opened here starts from a reset back stack, and the replace runs immediately.
     * It always returns true.
     */
    private fun showFragment(fragment: BaseModuleFragment): Boolean {
        (uiFragmentInterface as NavHost).resetBackStack()

        val host = uiFragmentInterface as NavHost
        host.replaceFragment(fragment, false)
        (host.navigationFragmentManager as FragmentManager).apply {
            executePendingTransactions()
        }

        return true
    }

    /** Sends one key press (down and up) to the screen in front; the deep-link actions use it. */
    internal fun pressKey(keyCode: Int) {
        (uiActionHandler as AppNavigator).simulateKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        (uiActionHandler as AppNavigator).simulateKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
    }

    /** Starts [content] (after the login check): live content as live, anything else from its start. */
    private fun startContentPlayback(content: ContentData, uiInterface: PlaybackSession,
                                     controller: PlaybackStateListener, live: Boolean) {
        // the player screen (info bar and controls over the video) comes in front once it plays
        // (AppNavigator.showPlayer): a refusal leaves the screen the link found
        if (live) {
            PlaybackStarter.playLive(content, uiInterface, controller)
        } else {
            PlaybackStarter.playWithAutoplay(content, uiInterface, controller, true)
        }
    }
}
