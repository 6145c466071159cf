package player.session.task;

/**
 * Marks a unit of work that a player posts to its handler to start playback of one item.
 */
public interface PlaybackEventDispatcher {
}
