package com.ncc.tv.platform.playback;

import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaController;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link MediaSessionRouter} that also carries what a session publishes about its content (the
 * metadata: title, length) to the controllers of its token, as the system's session service does.
 * Used with {@code @Config(shadows = {MetadataRouter.class, MetadataRouter.Controllers.class,
 * MediaSessionRouter.Controls.class})}.
 */
@Implements(MediaSession.class)
public class MetadataRouter extends MediaSessionRouter {
    private static final List<MediaController> CONTROLLERS = new ArrayList<>();

    @RealObject
    private MediaSession realSession;

    @Implementation
    protected void setMetadata(MediaMetadata metadata) {
        List<MediaController> controllers;
        synchronized (CONTROLLERS) {
            controllers = new ArrayList<>(CONTROLLERS);
        }
        for (MediaController controller : controllers) {
            if (controller.getSessionToken().equals(realSession.getSessionToken())) {
                ShadowMediaController shadow = Shadow.extract(controller);
                shadow.setMetadata(metadata);
                shadow.executeOnMetadataChanged(metadata);
            }
        }
    }

    /** Keeps the controllers, to be told of their session's metadata. */
    @Implements(MediaController.class)
    public static class Controllers extends ShadowMediaController {
        @RealObject
        private MediaController controller;

        @Override
        protected void __constructor__(Context context, MediaSession.Token token) {
            super.__constructor__(context, token);
            synchronized (CONTROLLERS) {
                CONTROLLERS.add(controller);
            }
        }
    }
}
