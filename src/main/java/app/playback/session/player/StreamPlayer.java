package app.playback.session.player;

/**
 * A player of a stream that can carry dynamic ad insertion.
 */
public interface StreamPlayer {
    /** Whether the stream playing is the DAI version of the channel. */
    boolean isDaiStream();
}
