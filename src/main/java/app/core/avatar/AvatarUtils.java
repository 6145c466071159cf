package app.core.avatar;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.symerex.client.rest.data.Profile;

import app.images.ImageLoader;

/**
 * Shows a profile's avatar on the phone screens (the DVR tab of the main screen).
 */
public final class AvatarUtils {

    private AvatarUtils() {
    }

    /**
     * Loads the avatar of the profile into the view, cropped to a circle when asked. Without a
     * profile or an avatar the view keeps its placeholder.
     */
    public static void loadProfileAvatar(Profile profile, SimpleDraweeView view, boolean asCircle,
                                         ControllerListener<ImageInfo> listener) {
        ImageLoader.load(profile, view, asCircle, listener);
    }
}
