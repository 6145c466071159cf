package app.media.postroll

import com.symerex.client.connect.core.datasources.ContentData
import l0.j0.f

/**
 * Keeps only program items that pass the post-roll eligibility rule for the expected episode
 * number.
 */
internal class PostRollFetchFunc(private val fetcher: PostRollEpisodeFetcher, private val nextEpisodeNo: String) : f<ContentData, Boolean> {
    override fun call(contentData: ContentData): Boolean {
        return fetcher.isPostRollEligible(contentData, nextEpisodeNo)
    }
}
