package app.client.core.store;

import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.rest.data.Recording;

import java.util.List;

/**
 * The series the profile records, read from its stored recordings.
 */
public class SeriesStore {

    /** The series' entry with its latest recording, or null when the series has no recording. */
    public SeriesEntry getSeriesEntry(String seriesId) {
        List<Recording> recordings = RecordingUtils.instance.getRecordingsForSeries(seriesId);
        Recording latest = null;
        for (Recording recording : recordings) {
            if (latest == null || recording.recording_start_time > latest.recording_start_time) {
                latest = recording;
            }
        }
        return latest != null ? new SeriesEntry(seriesId, latest) : null;
    }
}
