package app.client.core.common.feature.sort;

import java.util.Comparator;

import app.client.core.common.feature.search.facets.Facet;

/**
 * The order of facet rows: the unfilterable "all" row first, then by number of results (most
 * first), then by name.
 */
public class RowComparator implements Comparator<Facet> {

    @Override
    public int compare(Facet first, Facet second) {
        if (first.filterable != second.filterable) {
            return first.filterable ? 1 : -1;
        }
        int byCount = Integer.compare(second.count, first.count);
        return byCount != 0 ? byCount : first.name.compareToIgnoreCase(second.name);
    }
}
