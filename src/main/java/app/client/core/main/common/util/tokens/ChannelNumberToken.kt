/*
 * Gives the channel number as text, or null when there is no channel or number, or the number is
 * zero or negative.
 */
package app.client.core.main.common.util.tokens

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps

/** The number of the content's channel. */
object ChannelNumberToken : TokenTranslationMaps.ContentTokenFunction {
    override fun call(content: ContentData): String? = content.channel?.number?.takeIf { it > 0 }?.toString()
}
