package app.client.core.main.common.util.tokens

import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps
import com.symerex.client.rest.data.ProgramData

/** The name of the series the program belongs to. */
object ProgramSeriesNameToken : TokenTranslationMaps.ProgramTokenFunction {
    override fun call(program: ProgramData): String? = program.series_name.ifEmpty { null }
}
