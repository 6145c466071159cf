/*
 * Builds a section from an aggregator tile list. The constructor filters the tiles into content
 * items once. It drops program tiles that have ended without catch-up, and it drops VOD items
 * while VOD is disabled. load then passes the remaining items through SharedRefMapper and stores
 * the resolved list back in items.
 */
package app.sections.aggregator;

import com.symerex.client.connect.core.aggregator.rest.AggregatorTileListResponse;
import com.symerex.client.connect.core.aggregator.rest.Tile;
import com.symerex.client.connect.core.datasources.ContentData;

import app.common.CollectionUtils;
import player.session.ContentSessionMapper;
import app.recents.ChannelRouter;
import app.time.Clock;

import java.util.ArrayList;
import java.util.List;

import rx.Completable;
import rx.Observable;

public class AggregatorSection implements Section {
    public final AggregatorTileListResponse.Tiles tiles;
    public List<ContentData> items;
    public String sectionId;
    public String sectionName;

    public AggregatorSection(AggregatorTileListResponse.Tiles tiles2) {
        this.tiles = tiles2;
        ArrayList contentItems = new ArrayList();
        // now is read once, so every tile is judged against the same instant. A tile whose
        // end_time equals now already counts as ended.
        long now = Clock.now();
        boolean vodEnabled = ContentSessionMapper.isVodEnabled();
        for (Tile tile : tiles2.tile_items) {
            // Programs that have ended are dropped unless catch-up is available
            boolean expired = false;
            if ("program".equalsIgnoreCase(tile.ref_type) && now >= tile.end_time && !tile.is_catchup_enabled) {
                expired = true;
            }
            if (!expired) {
                ContentData contentData = ChannelRouter.toContentData(tile);
                if (!contentData.isVod() || vodEnabled) {
                    contentItems.add(contentData);
                }
            }
        }
        this.items = contentItems;
    }

    @Override
    public String toString() {
        return "Aggregator Section = " + this.tiles.tile_name;
    }

    @Override
    public Completable load() {
        // concatMap resolves the items one at a time in list order. The list replaces items only
        // once the returned Completable is subscribed. If filtering left nothing, load fails with
        // an error instead.
        if (CollectionUtils.hasItems(this.items)) {
            return Observable.from(this.items).concatMap(SharedRefMapper.INSTANCE).toList().doOnNext(new SectionItemsSetter(this)).toCompletable();
        }
        RuntimeException runtimeException = new RuntimeException("Aggregator section has no items. Possibly due to filtering");
        Completable complete = Completable.complete();
        return Completable.error(runtimeException);
    }
}
