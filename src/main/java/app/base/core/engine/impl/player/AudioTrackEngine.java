package app.base.core.engine.impl.player;

import app.base.core.engine.tracks.AudioTrack;

/**
 * A media engine that can switch audio tracks by language and type.
 */
public interface AudioTrackEngine {
    void setAudioPreference(AudioTrack preference);
}
