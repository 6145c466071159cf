package app.client.core.main.common.util.tokens

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps

/** Season and episode, e.g. "S2 E5"; just the season or the episode when only one is known. */
object SeasonAndEpisodeToken : TokenTranslationMaps.ContentTokenFunction {
    override fun call(content: ContentData): String? {
        val season = content.seasonNumber()?.let { "S$it" }
        val episode = content.episodeNumber()?.let { "E$it" }
        return listOfNotNull(season, episode).joinToString(" ").ifEmpty { null }
    }
}
