/*
 * Returns the program's description as it stands, with no empty-to-null check like the series name
 * token's.
 */
package app.client.core.main.common.util.tokens

import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps
import com.symerex.client.rest.data.ProgramData

/** The description of the program. */
object ProgramDescriptionToken : TokenTranslationMaps.ProgramTokenFunction {
    override fun call(program: ProgramData): String? = program.description
}
