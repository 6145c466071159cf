/*
 * Holds the session, the setup to play and the volume to play it at, all fixed at construction.
 */
package player.session.task;

import app.playback.setup.PlaybackSetup;

public class PlaybackRequest implements PlaybackEventDispatcher{
    public final MediaPlayer session;
    public final float volume;
    public final PlaybackSetup mediaItem;

    public PlaybackRequest(MediaPlayer session, PlaybackSetup mediaItem, float volume) {
        this.session = session;
        this.mediaItem = mediaItem;
        this.volume = volume;
    }

}
