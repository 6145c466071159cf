package app.playback.setup;

import app.common.CollectionUtils;
import rx.functions.Func1;

/**
 * Keeps the usable SKU ids of a channel (drops empty ones) before one is chosen for playback.
 */
public final class SkuIdExtractor implements Func1<String, Boolean> {
    public static final SkuIdExtractor INSTANCE = new SkuIdExtractor();

    @Override
    public Boolean call(String skuId) {
        return CollectionUtils.isNotEmpty(skuId);
    }
}
