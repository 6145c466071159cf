/*
 * Gives the content's start (program, else recording, else content start time) as month/day; null
 * when that start is 0.
 */
package app.client.core.main.common.util.tokens

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps

/** The air date as "MM/dd". */
object OriginalAirDateMmDdToken : TokenTranslationMaps.ContentTokenFunction {
    override fun call(content: ContentData): String? = formatSeconds(content.startSeconds(), "MM/dd")
}
