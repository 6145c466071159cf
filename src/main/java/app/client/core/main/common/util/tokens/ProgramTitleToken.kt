/*
 * Returns the program's name unchanged; an empty name passes through rather than becoming null.
 */
package app.client.core.main.common.util.tokens

import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps
import com.symerex.client.rest.data.ProgramData

/** The title of the program. */
object ProgramTitleToken : TokenTranslationMaps.ProgramTokenFunction {
    override fun call(program: ProgramData): String? = program.name
}
