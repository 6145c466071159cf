package app.ondemand;

import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.recording.RecordingUtils;

/**
 * The recordings of one series, looked up for the post-roll's next episode.
 */
public class RecordingQuery extends SeriesEpisodeLoader {
    public RecordingQuery(String seriesId, RecordingManager recordingManager, RecordingUtils recordingUtils) {
        super(seriesId, recordingManager, recordingUtils);
    }
}
