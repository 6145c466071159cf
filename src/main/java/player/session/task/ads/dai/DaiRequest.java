package player.session.task.ads.dai;

import app.playback.setup.PlaybackSetup;

/**
 * Setup of a stream that can carry dynamic ad insertion (DAI).
 */
public interface DaiRequest extends PlaybackSetup {
    boolean isDaiRequested();
}
