package recording.series

import com.symerex.client.rest.data.SeriesRecording

/**
 * A refresh of the series recordings: the ones stored before and the ones the server has now.
 */
class SeriesRecordingsUpdate(
    val previous: Collection<SeriesRecording>,
    val current: List<SeriesRecording>
) {
    /** The series recordings that are new with this refresh. */
    val added: List<SeriesRecording>
        get() = current.filter { now -> previous.none { it.id == now.id } }

    /** The series recordings the server no longer has. */
    val removed: List<SeriesRecording>
        get() = previous.filter { before -> current.none { it.id == before.id } }
}
