package recording.series

import app.time.Clock
import com.symerex.client.rest.data.SearchHitDetails
import rx.functions.Func1

/**
 * Keeps only [SearchHitDetails] instances whose wrapped program starts after [Clock.offsetFromNow] (5).
 */
object UpcomingProgramFilter : Func1<SearchHitDetails, Boolean> {

    override fun call(item: SearchHitDetails): Boolean {
        val program = item.result?.program

        // Hits with no result or no program are dropped instead of failing.
        return program != null
                && program.start_time > Clock.offsetFromNow(5)
    }
}
