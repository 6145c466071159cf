/*
 * Holds the playback session that PlaybackStartAction attaches to its PlaybackHelper.
 */
package app.playback.start;

import app.mainmenu.PlaybackSession;

public final class ContentHolder {
    public final PlaybackSession uiInterface;

    public ContentHolder(PlaybackSession uiInterface) {
        this.uiInterface = uiInterface;
    }
}
