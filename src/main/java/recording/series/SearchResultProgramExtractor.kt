/*
 * Uses the same adaptProgram conversion as SearchHitProgramExtractor, but its result is declared
 * as nullable ProgramData.
 */
package recording.series

import app.recents.adaptProgram
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.SearchHitDetails
import rx.functions.Func1

/**
 * Extracts the [ProgramData] nested in a [SearchHitDetails] object.
 */
object SearchResultProgramExtractor : Func1<SearchHitDetails, ProgramData?> {
    override fun call(t: SearchHitDetails): ProgramData? {
        return t.result.program.adaptProgram()
    }
}
