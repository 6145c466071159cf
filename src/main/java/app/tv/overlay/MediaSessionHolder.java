/*
 * Holds a media controller and its callback, both null until assigned.
 */
package app.tv.overlay;

import android.support.v4.media.session.MediaControllerCompat;

public class MediaSessionHolder {
    public static final String TAG = "d";
    public MediaControllerCompat.Callback callback = null;
    public MediaControllerCompat controller = null;
}
