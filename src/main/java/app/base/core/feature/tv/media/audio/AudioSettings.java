package app.base.core.feature.tv.media.audio;

import app.base.core.engine.tracks.AudioTrack;

/**
 * The audio track the user last chose; new players start with it.
 */
public final class AudioSettings {
    public static AudioTrack audioPreference;

    private AudioSettings() {
    }
}
