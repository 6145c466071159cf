package app.marketing.playback;

import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.symerex.client.connect.core.aggregator.rest.Tile;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.EventConstants;

import java.util.ArrayList;
import java.util.List;

import app.common.CollectionUtils;
import app.logging.Logger2;
import app.recents.ChannelRouter;
import rx.functions.Action1;

/**
 * Shows the loaded marketing tiles in the splash view, one after the other: each image fades in and
 * stays for the polling interval, then the next one replaces it. Without any image the default
 * marketing image is shown.
 */
public final class TileLoadAction implements Action1<List<Tile>> {
    public final SplashTileLoader loader;
    public final SimpleDraweeView view;

    public TileLoadAction(SplashTileLoader loader, SimpleDraweeView view) {
        this.loader = loader;
        this.view = view;
    }

    @Override
    public void call(List<Tile> tiles) {
        List<String> images = new ArrayList<>();
        for (Tile tile : tiles) {
            ContentData content = ChannelRouter.toContentData(tile);
            // the tile's poster at the splash size, else its own image addresses
            String image = com.symerex.client.connect.core.util.FrescoImage.imageUrl(com.symerex.client.connect.core.util.FrescoImage.findImage(
                    content.getImages(), "poster", true), loader.splashWidth, loader.splashHeight);
            if (CollectionUtils.isEmpty(image)) {
                image = CollectionUtils.isNotEmpty(content.backgroundUrl) ? content.backgroundUrl : content.thumbnailUrl;
            }
            if (CollectionUtils.isNotEmpty(image)) {
                images.add(image);
            }
        }
        Logger2.getInstance().log(SplashTileLoader.TAG, EventConstants.LogLevel.DEBUG, "{} marketing tiles to show", images.size());
        if (images.isEmpty()) {
            new FallbackImageRunnable(view).run();
            return;
        }
        String tileId = loader.current;
        show(images, 0, tileId);
    }

    /** Shows one image, then, while the same tiles are still current, the next one after the interval. */
    void show(List<String> images, int index, String tileId) {
        if (tileId != null && !tileId.equals(loader.current)) {
            return;
        }
        view.setImageURI(images.get(index % images.size()));
        view.setVisibility(View.VISIBLE);
        if (loader.fadeInAnimation != null) {
            view.startAnimation(loader.fadeInAnimation);
        }
        if (images.size() > 1 && loader.pollingInterval > 0) {
            view.postDelayed(() -> show(images, index + 1, tileId), loader.pollingInterval * 1000L);
        }
    }
}
