/*
 * Gives the year the content first aired, taken from its metadata year or else from its start
 * time.
 */
package app.client.core.main.common.util.tokens

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps

/** The year the content first aired, e.g. "1999". */
object OriginalAirYearToken : TokenTranslationMaps.ContentTokenFunction {
    /**
     * The program's or VOD's own year wins; only when both are missing or empty is the start
     * time's year used, and a start of 0 gives null.
     */
    override fun call(content: ContentData): String? = content.year() ?: formatSeconds(content.startSeconds(), "yyyy")
}
