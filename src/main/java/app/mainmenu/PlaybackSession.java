package app.mainmenu;

import com.symerex.client.connect.core.datasources.ContentData;

/**
 * The TV screen that plays content: what it is playing now and what it is about to play. The TV
 * host ({@link app.AppNavigator}) is one.
 */
public abstract class PlaybackSession {
    /** The content playing now, null when nothing plays. */
    public ContentData currentContent;
    /** Content asked for that has not started yet. */
    public ContentData pendingContent;

    /** The content playing now, null when nothing plays. */
    public ContentData getContent() {
        return currentContent;
    }
}
