package app.ondemand

import com.symerex.client.connect.core.datasources.ContentData
import rx.Observable

/**
 * Both episode lists start empty and can be changed by anyone holding the source.
 */
abstract class EpisodeListSource {
    val playableEpisodes: MutableList<ContentData> = ArrayList()
    val upcomingEpisodes: MutableList<ContentData> = ArrayList()

    abstract fun loadEpisodes(): Observable<ContentData>
}
