/*
 * Rx Single source that fetches one thumbnail. It builds the thumbnail URL from the startup
 * manager's image API, runs a full fetch through Fresco's image pipeline, and passes the decoded
 * bitmap, or null for a blank id or a failed fetch, to the subscriber through BitmapSubscriber and
 * BitmapResultCallback.
 */
package app.content.loader;

import android.content.Context;
import android.net.Uri;

import app.common.CollectionUtils;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.symerex.client.connect.core.AppManager;

import rx.Single;
import rx.SingleSubscriber;

/**
 * Loads thumbnails through Fresco's image pipeline.
 */
public class ThumbnailLoader implements Single.OnSubscribe<Void> {

    /**
     * Passed to getThumbnailURL as the requested thumbnail size.
     */
    private final int height;
    private final int width;

    private final String mediaId;
    private final Context context;
    private final String format;

    public ThumbnailLoader(Context context, String mediaId, String format, int width, int height) {
        this.context = context;
        this.mediaId = mediaId;
        this.format = format;
        this.width = width;
        this.height = height;
    }

    /**
     * Each subscription starts a new fetch. The subscriber receives the bitmap (null when none
     * could be loaded).
     */
    @Override
    public void call(SingleSubscriber<? super Void> subscriber) {
        loadImage(context, mediaId, format, width, height, new BitmapResultCallback(this, subscriber));
    }

    private void loadImage(Context context, String mediaId, String format, int width, int height,
                           BitmapResultCallback callback) {

        // A blank media id delivers null at once, without any request.
        if (CollectionUtils.isBlank(mediaId)) {
            callback.deliverBitmap(null);
        } else {
            // PNG is requested when no format is given.
            String imageFormat = CollectionUtils.isNotBlank(format) ? format : "PNG";
            Uri uri = Uri.parse(
                    AppManager.startupManager.getImageApi().getThumbnailURL(mediaId, width, height, true, imageFormat).toString());

            // Progressive rendering lets the pipeline show partial progressive JPEG scans as they
            // arrive.
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).setProgressiveRenderingEnabled(true).build();
            // FULL_FETCH lets the pipeline go to the network when its caches miss.
            DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest,
                    context.getApplicationContext(), ImageRequest.RequestLevel.FULL_FETCH, null);
            // CallerThreadExecutor delivers the result on whichever thread finishes the fetch, so
            // the subscriber may be called off the main thread.
            dataSource.subscribe(new BitmapSubscriber(callback), CallerThreadExecutor.getInstance());
        }
    }
}
