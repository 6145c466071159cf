/*
 * Base for episode sources whose subclasses emit episodes from loadEpisodes. The public fields and
 * the getters expose the same mutable lists, so an edit made through either is seen by both.
 */
package app.ondemand

import com.symerex.client.connect.core.datasources.ContentData
import rx.Observable

abstract class EpisodeListSource {
    @JvmField
    val playableEpisodes: MutableList<ContentData> = ArrayList()
    @JvmField
    val upcomingEpisodes: MutableList<ContentData> = ArrayList()

    /** The lists as Java loaders read them. */
    fun getPlayableEpisodes(): MutableList<ContentData> = playableEpisodes

    fun getUpcomingEpisodes(): MutableList<ContentData> = upcomingEpisodes

    abstract fun loadEpisodes(): Observable<ContentData>
}
