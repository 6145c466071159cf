package app.marketing.playback;

import android.os.Handler;
import android.os.Looper;

import com.facebook.drawee.view.SimpleDraweeView;
import com.symerex.client.connect.core.log.event.EventConstants;

import app.logging.Logger2;

import rx.Observable;

/**
 * Fallback to default image if image load failed.
 */
public final class MarketingImageFallback implements rx.functions.Func1 {

    public final String tileId;
    public final SimpleDraweeView fallbackView;

    public MarketingImageFallback(String id, SimpleDraweeView imageView) {
        this.tileId = id;
        this.fallbackView = imageView;
    }

    /**
     * The image change is posted to the main looper because this may be called from a background
     * thread. Observable.empty() is returned in place of the error.
     */
    @Override
    public final Object call(Object throwable) {
        Logger2.getInstance().log(SplashTileLoader.TAG, EventConstants.LogLevel.ERROR,
                "Fail to load Marketing tile details for " + this.tileId + " Fallback to default marketing image.");
        new Handler(Looper.getMainLooper()).post(new FallbackImageRunnable(this.fallbackView));
        return Observable.empty();
    }

}
