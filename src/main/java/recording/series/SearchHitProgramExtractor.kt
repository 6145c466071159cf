/*
 * Converts the program inside a search hit's result to ProgramData through adaptProgram, giving
 * one program per hit.
 */
package recording.series

import app.recents.adaptProgram
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.SearchHitDetails
import rx.functions.Func1

object SearchHitProgramExtractor : Func1<SearchHitDetails, ProgramData> {

    override fun call(hit: SearchHitDetails): ProgramData {
        return hit.result.program.adaptProgram()
    }
}
