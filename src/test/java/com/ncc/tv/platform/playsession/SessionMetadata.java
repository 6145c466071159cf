package com.ncc.tv.platform.playsession;

import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;

import com.ncc.tv.platform.playback.MediaSessionRouter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaController;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the system's media-session service as {@link MediaSessionRouter}, and also for the
 * metadata a session publishes: a controller reads the metadata its session set last, as the
 * system hands it on a device. Used with {@code @Config(shadows = {SessionMetadata.class,
 * SessionMetadata.Controller.class, MediaSessionRouter.Controls.class})}.
 */
@Implements(MediaSession.class)
public class SessionMetadata extends MediaSessionRouter {
    private static final Map<MediaSession.Token, MediaMetadata> METADATA = new HashMap<>();

    @RealObject
    private MediaSession session;

    @Implementation
    protected void setMetadata(MediaMetadata metadata) {
        synchronized (METADATA) {
            METADATA.put(session.getSessionToken(), metadata);
        }
    }

    /** A controller's metadata: its session's. */
    @Implements(MediaController.class)
    public static class Controller extends ShadowMediaController {
        @RealObject
        private MediaController controller;

        @Implementation
        @Override
        protected MediaMetadata getMetadata() {
            synchronized (METADATA) {
                return METADATA.get(controller.getSessionToken());
            }
        }
    }
}
