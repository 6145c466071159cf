/*
 * Holds a stream audio track's language and track type, or a preference for one, as a value whose
 * final fields are set once; equals and hashCode use both fields, so a track and a preference with
 * the same pair compare equal.
 */
package app.base.core.engine.tracks;

import com.symerex.client.mediaengine.MobiAudioTrackType;

import java.util.Objects;

/**
 * An audio track of the stream, or a preference for one: a language and a track type.
 */
public class AudioTrack {
    public final String language;
    public final MobiAudioTrackType type;

    public AudioTrack(String language, MobiAudioTrackType type) {
        this.language = language;
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AudioTrack)) {
            return false;
        }
        AudioTrack other = (AudioTrack) o;
        // A null language equals only another null language, and the type is compared by identity.
        return Objects.equals(language, other.language) && type == other.type;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares, so equal tracks get equal hashes.
        return Objects.hash(language, type);
    }

    @Override
    public String toString() {
        return "AudioTrack(" + language + ", " + type + ")";
    }
}
