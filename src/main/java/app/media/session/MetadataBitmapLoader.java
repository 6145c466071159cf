package app.media.session;

import android.content.Context;
import android.graphics.Bitmap;

import com.ncc.tv.platform.R;

import app.common.CollectionUtils;
import app.content.loader.ThumbnailLoader;
import app.playback.model.SessionModel;
import rx.Single;

/**
 * Loads the artwork bitmap for media session metadata, or emits null when the content has no
 * image.
 */
public class MetadataBitmapLoader {
    /**
     * Emits null when there is no content or its image URL is empty. Otherwise it loads the
     * thumbnail of that image (its media id, default format) at the width and height set in
     * resources.
     */
    public final Single<Bitmap> loadBitmap(Context context, SessionModel details) {
        return details.content != null && CollectionUtils.isNotEmpty(details.content.imageUrl) ? (Single<Bitmap>) (Single) Single.create(new ThumbnailLoader(context, details.content.imageUrl, null, context.getResources().getInteger(R.integer.playback_metadata_bitmap_width), context.getResources().getInteger(R.integer.playback_metadata_bitmap_height))) : Single.<Bitmap>just(null);
    }
}
