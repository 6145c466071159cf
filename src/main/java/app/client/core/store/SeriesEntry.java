package app.client.core.store;

import com.symerex.client.rest.data.Recording;

/**
 * A series the profile records, with its most recent recording.
 */
public class SeriesEntry {

    public final String seriesId;
    public final Recording recording;

    public SeriesEntry(String seriesId, Recording recording) {
        this.seriesId = seriesId;
        this.recording = recording;
    }
}
