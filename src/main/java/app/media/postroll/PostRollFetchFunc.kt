/*
 * Filter predicate for the program search. It passes each candidate to the fetcher's
 * isPostRollEligible together with the expected next episode number.
 */
package app.media.postroll

import com.symerex.client.connect.core.datasources.ContentData
import rx.functions.Func1

internal class PostRollFetchFunc(private val fetcher: PostRollEpisodeFetcher, private val nextEpisodeNo: String) : Func1<ContentData, Boolean> {
    override fun call(contentData: ContentData): Boolean {
        return fetcher.isPostRollEligible(contentData, nextEpisodeNo)
    }
}
