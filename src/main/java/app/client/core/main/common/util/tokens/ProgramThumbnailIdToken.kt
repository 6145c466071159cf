package app.client.core.main.common.util.tokens

import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps
import com.symerex.client.rest.data.ProgramData

/** The id of the program's first image. */
object ProgramThumbnailIdToken : TokenTranslationMaps.ProgramTokenFunction {
    override fun call(program: ProgramData): String? = program.images.firstOrNull()?.id
}
