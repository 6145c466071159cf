/*
 * Lets a media controller's transport commands reach a real session when the media stack runs
 * without the system session service. The MediaSession shadow records every constructed session in
 * a static list; the TransportControls shadow finds the controlling MediaController through the
 * inner-class outer reference, looks up the session whose token equals the controller's and calls
 * the matching method on that session's callback stub by reflection. The session must be
 * constructed before a command is sent, or the command is dropped silently. Both shadow classes
 * have to be registered together in the test's config.
 */
package com.ncc.tv.platform.playback;

import android.content.Context;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the system's media-session service, which Robolectric lacks (its media controllers
 * are detached from the sessions): a controller's transport controls reach the session of the
 * controller's token through the session's own callback binder, as the system routes them on a
 * device. Used with {@code @Config(shadows = {MediaSessionRouter.class, MediaSessionRouter.Controls.class})}.
 */
@Implements(MediaSession.class)
public class MediaSessionRouter extends ShadowMediaSession {
    /**
     * Shared by every session built while the shadow is active and guarded by locking the list
     * itself; nothing in this class removes entries, so a lookup scans every session made so far.
     */
    private static final List<MediaSession> SESSIONS = new ArrayList<>();

    /**
     * The real MediaSession this shadow belongs to; it is the object added to the list.
     */
    @RealObject
    private MediaSession session;

    @Override
    protected void __constructor__(Context context, String tag) {
        // Keeps the parent shadow's own setup, then records the session.
        super.__constructor__(context, tag);
        synchronized (SESSIONS) {
            SESSIONS.add(session);
        }
    }

    /** The constructor the compat session uses. */
    @Implementation
    protected void __constructor__(Context context, String tag, Bundle sessionInfo) {
        // Runs the framework constructor on the real object, so its fields, the callback stub read
        // by callbackOf among them, are set up before the session is recorded.
        org.robolectric.shadow.api.Shadow.invokeConstructor(MediaSession.class, session,
                ReflectionHelpers.ClassParameter.from(Context.class, context),
                ReflectionHelpers.ClassParameter.from(String.class, tag),
                ReflectionHelpers.ClassParameter.from(Bundle.class, sessionInfo));
        synchronized (SESSIONS) {
            SESSIONS.add(session);
        }
    }

    /** The session callback binder of the token's session, as the system holds it. */
    static Object callbackOf(MediaSession.Token token) {
        // Matches by token equality and returns the first match, or null when no recorded session
        // has the token; the caller then drops the command.
        synchronized (SESSIONS) {
            for (MediaSession candidate : SESSIONS) {
                if (candidate.getSessionToken().equals(token)) {
                    // Reads the session's private callback stub field, the binder through which
                    // the framework routes controller commands to the session.
                    return ReflectionHelpers.getField(candidate, "mCbStub");
                }
            }
        }
        return null;
    }

    /** A controller's transport controls, routed to its session. */
    @Implements(className = "android.media.session.MediaController$TransportControls")
    public static class Controls {
        /**
         * Typed as Object because the controls class is named by string in the annotation.
         */
        @RealObject
        private Object controls;

        private void send(String method, Class<?>[] types, Object... args) {
            // "this$0" is the reference that an inner class keeps to its enclosing instance, here
            // the MediaController that owns these controls.
            MediaController controller = ReflectionHelpers.getField(controls, "this$0");
            Object callback = callbackOf(controller.getSessionToken());
            // No recorded session for this token: the command is ignored without error.
            if (callback == null) {
                return;
            }
            // The stub's methods take the caller's package, pid and uid before the command's own
            // arguments; sendCustomAction("a", b), for example, becomes onCustomAction(String,
            // int, int, String, Bundle) with values (package, pid, uid, "a", b).
            Class<?>[] all = new Class<?>[types.length + 3];
            Object[] values = new Object[args.length + 3];
            all[0] = String.class;
            all[1] = int.class;
            all[2] = int.class;
            values[0] = controller.getPackageName();
            values[1] = Process.myPid();
            values[2] = Process.myUid();
            System.arraycopy(types, 0, all, 3, types.length);
            System.arraycopy(args, 0, values, 3, args.length);
            try {
                // getMethod needs the exact parameter types, which is why primitives are given as
                // int.class and long.class; a reflection failure is rethrown unchecked so the test
                // fails.
                callback.getClass().getMethod(method, all).invoke(callback, values);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        @Implementation
        protected void play() {
            send("onPlay", new Class<?>[0]);
        }

        @Implementation
        protected void pause() {
            send("onPause", new Class<?>[0]);
        }

        @Implementation
        protected void stop() {
            send("onStop", new Class<?>[0]);
        }

        @Implementation
        protected void seekTo(long position) {
            // long.class and not Long.class, or getMethod would not find onSeekTo; the position
            // itself is boxed in the values array and unboxed by invoke.
            send("onSeekTo", new Class<?>[]{long.class}, position);
        }

        @Implementation
        protected void playFromUri(Uri uri, Bundle extras) {
            send("onPlayFromUri", new Class<?>[]{Uri.class, Bundle.class}, uri, extras);
        }

        @Implementation
        protected void sendCustomAction(String action, Bundle args) {
            // This is the path the mute and captions custom actions take.
            send("onCustomAction", new Class<?>[]{String.class, Bundle.class}, action, args);
        }
    }
}
