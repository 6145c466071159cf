package app.media.postroll

import com.symerex.client.connect.core.datasources.ContentData
import l0.j0.f

/**
 * Applies the same eligibility rule used for programs to recordings, matched on the expected
 * episode number.
 */
internal class RecordingFetchFunc(private val fetcher: PostRollEpisodeFetcher, private val nextEpisodeNo: String) : f<ContentData, Boolean> {
    override fun call(recordingData: ContentData): Boolean {
        return fetcher.isPostRollEligible(recordingData, nextEpisodeNo)
    }
}
