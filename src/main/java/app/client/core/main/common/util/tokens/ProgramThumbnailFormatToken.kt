package app.client.core.main.common.util.tokens

import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps
import com.symerex.client.rest.data.ProgramData

/** The type (format) of the program's first image. */
object ProgramThumbnailFormatToken : TokenTranslationMaps.ProgramTokenFunction {
    override fun call(program: ProgramData): String? = program.images.firstOrNull()?.type
}
