package player.session.setup;

import app.playback.setup.PlaybackSetup;

/**
 * Setup of a network-recording stream: the recording's own media id and time window, and the
 * storage it lives on.
 */
public interface RecordingSetup extends PlaybackSetup {
    String getRecordingMediaId();

    long getStartTime();

    long getEndTime();

    String getUserId();

    String getShardId();
}
