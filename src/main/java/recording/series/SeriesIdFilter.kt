package recording.series

import com.symerex.client.rest.data.Recording
import rx.functions.Func1

// Keeps recordings whose series id has a non-null entry in the `seriesIds` hash map.
class SeriesIdFilter(private val seriesIds: HashMap<String, *>) : Func1<Recording, Boolean> {
    override fun call(recording: Recording): Boolean {
        // A key mapped to null counts as absent, the same as a missing key.
        return seriesIds.get(recording.series_id) != null
    }
}
