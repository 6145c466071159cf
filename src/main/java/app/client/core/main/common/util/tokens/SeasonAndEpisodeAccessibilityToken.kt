/*
 * Builds a spoken season and episode label for accessibility.
 */
package app.client.core.main.common.util.tokens

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps

/** Season and episode spelled out for screen readers, e.g. "Season 2 Episode 5". */
object SeasonAndEpisodeAccessibilityToken : TokenTranslationMaps.ContentTokenFunction {
    override fun call(content: ContentData): String? {
        val season = content.seasonNumber()?.let { "Season $it" }
        val episode = content.episodeNumber()?.let { "Episode $it" }
        // Missing parts drop out: only episode 5 gives "Episode 5", and neither part gives null
        // instead of an empty string.
        return listOfNotNull(season, episode).joinToString(" ").ifEmpty { null }
    }
}
