/*
 * Filter predicate for the recording fallback. It applies the fetcher's isPostRollEligible test to
 * each recording, using the expected next episode number.
 */
package app.media.postroll

import com.symerex.client.connect.core.datasources.ContentData
import rx.functions.Func1

internal class RecordingFetchFunc(private val fetcher: PostRollEpisodeFetcher, private val nextEpisodeNo: String) : Func1<ContentData, Boolean> {
    override fun call(recordingData: ContentData): Boolean {
        return fetcher.isPostRollEligible(recordingData, nextEpisodeNo)
    }
}
