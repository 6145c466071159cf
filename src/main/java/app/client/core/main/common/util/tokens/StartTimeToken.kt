/*
 * Formats the content's start as hour, minutes and AM/PM in the US locale; a start of 0 gives
 * null.
 */
package app.client.core.main.common.util.tokens

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps

/** The start time, e.g. "8:30 PM". */
object StartTimeToken : TokenTranslationMaps.ContentTokenFunction {
    override fun call(content: ContentData): String? = formatSeconds(content.startSeconds(), TIME_PATTERN)
}
