@file:JvmName("RecordingExtensions")

package app.recents

import com.symerex.client.rest.MobiErrorException
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.Recording
import recording.series.RecordingItem
import rx.Observable

/**
 * The program of a search hit as a guide program: a hit can lack the duration, which is then taken
 * from its start and end times.
 */
fun ProgramData.adaptProgram(): ProgramData =
    if (duration > 0) this else copy(duration = (end_time - start_time).coerceAtLeast(0L))

/** The recording with its program (null when the program is not known), as a list item. */
fun Recording.toRecordingItem(program: ProgramData?): RecordingItem {
    val recording = this
    return object : RecordingItem {
        override fun getRecording(): Recording = recording
        override fun getProgram(): ProgramData? = program
    }
}

/** The same stream, with HTTP failures turned into the app's service errors. */
fun <T> Observable<T>.wrap(): Observable<T> =
    onErrorResumeNext(MobiErrorException.translateHttpExceptionObservable<T>(Any::class.java))
