package recording.series

import app.logging.Logger2
import com.symerex.client.connect.core.log.event.EventConstants
import com.symerex.client.rest.data.ProgramData
import rx.Observable
import rx.functions.Func1

/**
 * Logs a failure to load individually scheduled programs and continues with an empty stream.
 */
object ScheduledProgramErrorHandler : Func1<Throwable, Observable<ProgramData>> {

    override fun call(throwable: Throwable): Observable<ProgramData> {
        Logger2.getInstance().log(
                SeriesRecordingsSource.TAG, EventConstants.LogLevel.DEBUG, "Failed to load individually scheduled programs: $throwable")
        // Any error ends the stream with no items, so subscribers never see the failure.
        return Observable.empty()
    }
}
