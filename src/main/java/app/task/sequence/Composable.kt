package app.task.sequence

import rx.Completable

/** Something that can be turned into a completable as part of a larger sequence. */
interface Composable {
    /**
     * Implemented by SequentialTask and MergedTask, which TaskSequenceBuilder concatenates in
     * order.
     */
    fun toCompletable(): Completable
}
