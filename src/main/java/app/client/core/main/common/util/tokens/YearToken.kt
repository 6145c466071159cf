/*
 * Gives the program's year, else the VOD's year; missing or empty gives null, with no fallback to
 * the air time.
 */
package app.client.core.main.common.util.tokens

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps

/** The release year of the content. */
object YearToken : TokenTranslationMaps.ContentTokenFunction {
    override fun call(content: ContentData): String? = content.year()
}
