package app.ondemand

import com.symerex.client.connect.core.datasources.ContentData
import player.session.content.ContentRepository
import rx.Single

/**
 * The playback options of one shared title: the airings, recordings and assets that can play now,
 * and the airings still to come.
 */
class SharedContentModel(val content: ContentData) {
    var playableEpisodes: List<ContentData> = emptyList()
    var upcomingEpisodes: List<ContentData> = emptyList()

    fun loadEpisodes(): Single<List<ContentData>> {
        return ContentRepository.load(content).map { loaded ->
            val items = loaded.getReferencedItems().ifEmpty { listOf(loaded) }
            playableEpisodes = items.filter { it.isAvailable() }
            upcomingEpisodes = items.filter { !it.isAvailable() && !it.hasEnded() }
            items
        }
    }
}
