package app.ondemand;

import app.client.core.common.feature.search.facets.Facet;
import app.client.core.common.feature.sort.RowComparator;

import java.util.Collections;

public final class ListRefresher implements rx.functions.Action0 {

    public final SeriesFeedLoader loader;

    public ListRefresher(final SeriesFeedLoader loader) {
        this.loader = loader;
    }

    /**
     * Rows are rebuilt from the browse cache on every call, so earlier discovery rows do not pile
     * up. Discovery rows equal to a cached row are skipped.
     */
    @Override
    public final void call() {
        // Remove old cached browse rows
        this.loader.rows.clear();

        // Add back new cached browse rows
        this.loader.rows.addAll(this.loader.browseCache.getRows());

        // Add discovery rows that are not already present
        for (final Facet discoveryRow :
                this.loader.discovery.rows) {
            if (!this.loader.rows.contains(discoveryRow)) {
                this.loader.rows.add(discoveryRow);
            }
        }

        // Re-Sort
        Collections.sort(this.loader.rows,
                new RowComparator());
    }
}
