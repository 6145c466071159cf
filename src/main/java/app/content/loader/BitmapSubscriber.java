package app.content.loader;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;

/**
 * Reports image pipeline failures to the callback as a missing bitmap.
 */
public class BitmapSubscriber extends BaseBitmapDataSubscriber {

    private final BitmapCallback callback;

    public BitmapSubscriber(BitmapCallback callback) {
        this.callback = callback;
    }

    /**
     * A loaded bitmap goes to the callback, which must be a BitmapResultCallback.
     */
    @Override
    public void onNewResultImpl(Bitmap bitmap) {
        if (callback != null) {
            ((BitmapResultCallback) callback).deliverBitmap(bitmap);
        }
    }

    /**
     * Only failures are reported here, as a null bitmap. The callback must be a
     * BitmapResultCallback, because it is cast to one.
     */
    @Override
    public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        if (callback != null) {
            ((BitmapResultCallback) callback).deliverBitmap(null);
        }
    }
}
