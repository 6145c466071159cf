package recording.series

import rx.Completable

/** The signed-in user's recordings as the app's screens keep them up to date. */
interface RecordingRepository2 {
    /** Brings the user's recordings up to date. */
    fun refresh(): Completable
}
