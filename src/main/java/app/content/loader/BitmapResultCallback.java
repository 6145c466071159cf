package app.content.loader;

import android.graphics.Bitmap;

import rx.SingleSubscriber;

public class BitmapResultCallback implements BitmapCallback {

    private final SingleSubscriber subscriber;

    public BitmapResultCallback(ThumbnailLoader cacheManager, SingleSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    /**
     * The subscriber gets the bitmap (null when none was loaded), and only while it is still
     * subscribed.
     */
    public void deliverBitmap(Bitmap bitmap) {
        if (!subscriber.isUnsubscribed()) {
            subscriber.onSuccess(bitmap);
        }
    }
}
