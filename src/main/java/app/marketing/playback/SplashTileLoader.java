/*
 * Loads marketing tiles for the splash screen into a Fresco view. A lazily created shared instance
 * keeps the current tile list id and its subscription, so each new fetch first cancels one that is
 * still running. Each call reads size, animation and polling values from resources and maps index
 * 0 to 2 to a tile list id. It then fetches that list from the aggregator on an io thread, drops
 * null items and hands the collected list to TileLoadAction on the main thread. On failure,
 * MarketingImageFallback swaps in the default image and the chain completes.
 */
package app.marketing.playback;

import android.content.Context;
import android.content.res.Resources;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.aggregator.rest.AggregatorAPI;
import com.ncc.tv.platform.R;

import app.recents.ChannelRouter;
import app.core.aggregator.tiles.MarketingTileApi;
import app.content.loader.ViewUtils;
import app.common.CollectionUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

public class SplashTileLoader {

    public static final String TAG = "y1";

    public static SplashTileLoader instance;
    public MarketingTileApi tileApi;

    public Animation fadeInAnimation;
    public Animation fadeOutAnimation;

    public Subscription tileSubscription;
    /** The running tile load, and the tiles (their id) being shown. */
    public Subscription subscription;
    public String current;

    public int splashWidth;
    public int splashHeight;
    public int pollingInterval;

    public static SplashTileLoader getInstance() {
        if (instance == null) {
            instance = new SplashTileLoader();
        }

        return instance;
    }

    /**
     * Any index outside 0 to 2 leaves tileId null, so shouldPoll is false. For example, index 3
     * still refreshes the size, animation and interval fields but starts no fetch and leaves
     * subscription and current untouched.
     */
    public void loadSplashTile(final int index, final SimpleDraweeView splashImageView) {
        Context context = splashImageView.getContext();
        Resources r = context.getResources();
        splashWidth = r.getInteger(R.integer.tv_splash_width);
        splashHeight = r.getInteger(R.integer.tv_splash_height);

        fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.tv_fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.tv_fade_out);

        pollingInterval = r.getInteger(R.integer.tv_splash_polling_interval);

        String tileId = null;
        switch (index) {
            case 0:
                tileId = "anon-marketing-tiles";
                break;
            case 1:
                tileId = "outofhome-marketing-tiles";
                break;
            case 2:
                tileId = "inhome-marketing-tiles";
                break;
        }

        boolean shouldPoll = CollectionUtils.isNotEmpty(tileId);
        if (shouldPoll) {
            AggregatorAPI api = AppManager.dependencies.getRestConnector().getNewService(AggregatorAPI.class);
            tileApi = new MarketingTileApi(api);

            final GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(r)
                .setFadeDuration(0)
                .build();
            // With a zero fade duration, loaded images appear without Fresco's own fade.
            splashImageView.setHierarchy(hierarchy);


            // A load still running for the previous tiles is dropped; these tiles are now current.
            if (subscription != null) {
                subscription.unsubscribe();
            }
            current = tileId;
            // flatMap emits each tile item and toList gathers the non-null ones into a single
            // list, so TileLoadAction receives exactly one list, possibly empty. Errors from the
            // request or from TileLoadAction itself go to the fallback.
            subscription = tileApi.api.getTile("epg_data", tileId, ViewUtils.getDeviceProfile())
                .flatMap(TileListExtractor.instance)
                .filter(ChannelRouter::isNonNull)
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new TileLoadAction(this, splashImageView))
                .onErrorResumeNext(new MarketingImageFallback(tileId, splashImageView))
                .toCompletable()
                .subscribe();
        }
    }

}
