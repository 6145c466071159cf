/*
 * Reads the child protection rating from the content's program, recording or VOD data.
 */
package app.client.core.main.common.util.tokens

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps

/** The parental guidance rating, e.g. "TV-14". */
object ParentalGuidanceRatingToken : TokenTranslationMaps.ContentTokenFunction {
    /**
     * The first non-null rating wins even if it is empty; an empty one then gives null rather than
     * falling through to the next source.
     */
    override fun call(content: ContentData): String? =
            (content.program?.child_protection_rating ?: content.recording?.child_protection_rating
                    ?: content.vod?.child_protection_rating)?.takeIf { it.isNotEmpty() }
}
