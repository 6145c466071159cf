package app;

/**
 * The TV screen's playback controller, as the content screens are given it to start and follow
 * playback. The TV host is one (and also a {@link NavHost}).
 */
public interface PlaybackStateListener {
}
