/*
 * Deferred source of a series' content: it keeps the recordings stored for the loader's series
 * that RecordingUtils.isIncluded accepts, and converts them with the loader's content converter.
 */
package app.ondemand;

import app.common.CollectionUtils;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.rest.data.Recording;

import java.util.ArrayList;

import rx.Observable;

public final class RecordingsAllLoader implements rx.functions.Func0 {
    public final SeriesEpisodeLoader loader;

    public RecordingsAllLoader(final SeriesEpisodeLoader loader) {
        this.loader = loader;
    }

    @Override
    public final Object call() {
        final ArrayList allRecordings = new ArrayList<>();
        for (final Recording recording : this.loader.recordingStore
                            .getRecordings(this.loader.seriesId)) {
            if (RecordingUtils.instance.isIncluded(recording)) {
                allRecordings.add(recording);
            }
        }
        // When nothing is included it returns an empty Observable and does not call the converter.
        return CollectionUtils.isEmpty(allRecordings)
                ? Observable.empty()
                : this.loader.contentConverter.convert(allRecordings);
    }
}
