/*
 * Finds the episode after the one now playing, for post-roll. getNextEpisode first checks the
 * current item with isValidSeriesEpisode and works out the next episode number. It then searches
 * the series' programs for the current season on the io scheduler and keeps the first candidate
 * that isPostRollEligible accepts. If that search fails or finds nothing, it searches the season's
 * recordings with the same test. If no match is found or an error occurs, the Single emits null
 * instead of failing.
 */
package app.media.postroll

import app.recents.ChannelRouter
import app.content.ContentChecker
import app.logging.Logger2
import player.session.ContentSessionMapper
import player.session.MediaSessionHolder
import app.ondemand.ProgramRegionRequest
import app.ondemand.RecentSearchCall
import app.ondemand.RecordingQuery
import app.ondemand.RecordingsAllLoader
import app.ondemand.SeasonFilter
import app.di.AppComponent.RestComponent as PlatformConfig
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.media.UserExperienceModel
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingUtils
import app.common.CollectionUtils
import rx.Observable
import rx.Single
import rx.functions.Func0
import rx.functions.Func1
import java.util.concurrent.Callable
import rx.schedulers.Schedulers

class PostRollEpisodeFetcher {

    /**
     * Emits null without any search when the item is not a playable series episode or its episode
     * number is not an integer.
     */
    fun getNextEpisode(currentPlayingItem: ContentData): Single<ContentData?> {
        val currentEpisodeNo = ChannelRouter.getEpisodeNumber(currentPlayingItem)
        val currentSeasonNo = ChannelRouter.getSeasonNumber(currentPlayingItem)
        val seriesId = currentPlayingItem.seriesId
        return if (isValidSeriesEpisode(currentPlayingItem)) {
            Logger2.getInstance().log(TAG, LogLevel.DEBUG, "Playing valid non-Live content! Initiate post roll episode content fetch")

            // The episode number is text, so "7" gives "8", while "7a" fails toIntOrNull and
            // returns null at once. Both searches keep the current season number.
            val nextEpisodeNo = ((currentEpisodeNo.toIntOrNull() ?: return Single.just<ContentData?>(null)) + 1).toString()
            Logger2.getInstance().log(TAG, LogLevel.DEBUG, "Next Expected EpisodeNo is $nextEpisodeNo for SeasonNo: $currentSeasonNo")
            Logger2.getInstance().log(TAG, LogLevel.DEBUG, "Getting program for next expected episode")

            val programReq = ProgramRegionRequest(seriesId,
                    ProfileManager.getInstance().getSortedUserRegion())
            val region = programReq.region
            // defer runs the search only when subscribed, on the io scheduler. The list is
            // flattened into single items, and take(1) stops at the first eligible one.
            val nextEpObs = Single.defer(RecentSearchCall(programReq, currentSeasonNo, region) as Callable<Single<List<ContentData>>>)
                    .subscribeOn(Schedulers.io()).toObservable()
                    .flatMap(IterableToObservable)
                    .filter(PostRollFetchFunc(this, nextEpisodeNo)).take(1)
            // Falls back to the recordings of the season when no program matches
            val nextEpSingle = nextEpObs.onErrorResumeNext(Observable.empty())
                    .switchIfEmpty(Observable.defer(Func0 {
                        // This block is deferred, so the recordings are queried only after the
                        // program search has failed or come up empty.
                        Logger2.getInstance().log(TAG, LogLevel.DEBUG, "Getting recording for next expected episode")
                        val recordingQuery: RecordingQuery =
                                RecordingQuery(seriesId, RecordingManager.instance, RecordingUtils.instance)
                        // Recordings are narrowed to the season and collected into one list. The
                        // list is then flattened again, so the eligibility filter and take(1) see
                        // the recordings one at a time.
                        Observable.defer(RecordingsAllLoader(recordingQuery) as Func0<Observable<ContentData>>)
                                .filter(SeasonFilter(currentSeasonNo) as Func1<ContentData, Boolean>).toList()
                                .toSingle()
                                .subscribeOn(Schedulers.io()).toObservable()
                                .flatMap(RecordingIterableToObservable)
                                .filter(RecordingFetchFunc(this, nextEpisodeNo)).take(1)
                    }))
                    .toSingle()
            // If both searches come up empty, toSingle fails for lack of an element. This turns
            // that failure, and any other error, into a null result.
            nextEpSingle.onErrorReturn(ErrorToNull)

        } else {
            Logger2.getInstance().log(TAG, LogLevel.INFO, "Not eligible for post-roll! Skipping Post-roll episode fetch")
            Single.just<ContentData?>(null)
        }
    }

    object ErrorToNull : Func1<Throwable, ContentData?> {
        override fun call(throwable: Throwable): ContentData? {
            return null
        }
    }

    /**
     * Because && binds tighter than ||, an on-demand item passes without the recording playability
     * check. Every item must also be outside live mode and have a season number, an episode number
     * and a series id.
     */
    fun isValidSeriesEpisode(currentPlayingItem: ContentData): Boolean {
        val currentEpisodeNo = ChannelRouter.getEpisodeNumber(currentPlayingItem)
        val currentSeasonNo = ChannelRouter.getSeasonNumber(currentPlayingItem)
        val isNotLiveMedia = MediaSessionHolder.getInstance().userExperienceModel.mode != UserExperienceModel.Mode.LIVE_MODE
        return isNotLiveMedia &&
                currentEpisodeNo.isNotEmpty() &&
                currentSeasonNo.isNotEmpty() && CollectionUtils.isNotEmpty(currentPlayingItem.seriesId) &&
                (currentPlayingItem.isRecording() &&
                        RecordingUtils.instance.isRecordingPlayable(currentPlayingItem) ||
                        currentPlayingItem.isOnDemand())
    }

    /**
     * The candidate needs an episode number equal to nextEpisodeNo, ignoring case, and must pass
     * ContentChecker. The user must be in home, or the candidate's session mapping must be empty.
     */
    fun isPostRollEligible(contentData: ContentData, nextEpisodeNo: String): Boolean {
        return nextEpisodeNo.equals(ChannelRouter.getEpisodeNumber(contentData), ignoreCase = true) &&
                (hasValidEpisodicContent(contentData) || contentData.isAvailable() || contentData.isOnDemand()) &&
                ContentChecker.isEligible(contentData) &&
                (ProfileManager.getInstance().isUserInHome() ||
                        CollectionUtils.isEmpty(ContentSessionMapper.map(contentData)))
    }

    companion object {

        const val TAG = "e"

        /**
         * Only shared-reference items are checked. Any other type gives false here, so eligibility
         * then depends on availability or on-demand status.
         */
        private fun hasValidEpisodicContent(contentData: ContentData): Boolean {
            var hasEpisodes = false
            if (ContentData.Type.SHARED_REF == contentData.type) {
                hasEpisodes = hasProgramOrVOD(contentData.getReferencedItems())
            }

            return hasEpisodes
        }

        /**
         * True if any referenced item is an available program or a vod item of any availability,
         * with types compared ignoring case. An empty list gives false.
         */
        private fun hasProgramOrVOD(list: List<ContentData>): Boolean {

            val episodeList = ArrayList(list)
                    .asSequence()
                    .mapNotNull {
                        when {
                            "program".equals(it.getContentType(), ignoreCase = true) && it.isAvailable() -> {
                                it
                            }
                            "vod".equals(it.getContentType(), ignoreCase = true) -> {
                                it
                            }
                            else -> {
                                null
                            }
                        }
                    }.toList()

            return episodeList.isNotEmpty()
        }
    }
}
