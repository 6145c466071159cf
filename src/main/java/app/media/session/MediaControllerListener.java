package app.media.session;

import android.content.Context;
import android.support.v4.media.session.MediaControllerCompat;

/**
 * The session's own monitor, first in its listener queue: it follows live program boundaries and
 * returns ended catch-up to live when auto-resume is on. A player screen can switch it off.
 */
public class MediaControllerListener extends PlaybackListener {
    public boolean enabled = true;

    public MediaControllerListener(Context context, PlaybackSessionController session,
                                   MediaControllerCompat mediaController,
                                   PlaybackSessionController.PlaybackEvents listener) {
        super(context, session, mediaController, listener);
    }
}
