/*
 * Deferred source that, on each call, keeps the recordings stored for the loader's series that
 * RecordingUtils.isAvailable accepts, and converts them with the loader's content converter.
 */
package app.ondemand;

import app.common.CollectionUtils;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.rest.data.Recording;

import java.util.ArrayList;

import rx.Observable;

public final class RecordingsFetcher implements rx.functions.Func0 {
    public final SeriesEpisodeLoader loader;

    public RecordingsFetcher(final SeriesEpisodeLoader loader) {
        this.loader = loader;
    }

    @Override
    public final Object call() {
        final ArrayList available = new ArrayList<>();
        for (final Recording rec :
                this.loader.recordingStore
                    .getRecordings(this.loader.seriesId)) {
            if (RecordingUtils.instance.isAvailable(rec)) {
                available.add(rec);
            }
        }
        // An empty filtered list yields Observable.empty(), so the converter only ever gets at
        // least one recording.
        return CollectionUtils.isEmpty(available)
                ? Observable.empty()
                : this.loader.contentConverter.convert(available);
    }
}
