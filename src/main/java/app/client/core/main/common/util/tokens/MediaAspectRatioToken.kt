package app.client.core.main.common.util.tokens

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps

/** The aspect ratio of the content's main image, e.g. "16:9", from the image's type ("16x9"). */
object MediaAspectRatioToken : TokenTranslationMaps.ContentTokenFunction {
    private val RATIO = Regex("(\\d+)x(\\d+)")

    override fun call(content: ContentData): String? =
            content.getImages()?.firstNotNullOfOrNull { image -> image.type?.let { RATIO.find(it) } }
                    ?.let { "${it.groupValues[1]}:${it.groupValues[2]}" }
}
