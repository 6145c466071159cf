package app.client.core.main.common.util.tokens

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps

/** The name of the series the content belongs to. */
object SeriesNameToken : TokenTranslationMaps.ContentTokenFunction {
    override fun call(content: ContentData): String? = content.seriesName()
}
