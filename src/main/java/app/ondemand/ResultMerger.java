package app.ondemand;

import app.client.core.common.feature.search.facets.Facet;
import app.client.core.common.feature.sort.RowComparator;

import java.util.Collections;
import java.util.List;

/**
 * Function that merges the recent and discovery portions by adding the
 * recent portion and then the discovery portion while removing duplicates,
 * then sorting the results.
 */
public final class ResultMerger implements rx.functions.Func2 {
    public final ProgramRegionRequest owner;

    public ResultMerger(final ProgramRegionRequest owner) {
        this.owner = owner;
    }

    @Override
    public final Object call(final Object o, final Object o1) {
        final List discoveries = (List) o;
        final List recents = (List) o1;
        // add the recent rows before we start removing duplicates
        this.owner.facets.addAll(recents);

        // Discovery rows are added only when no equal row is present, so an equal recent row wins.
        // The owner's facets list is changed in place and returned.
        for (final Facet discovery : (List<Facet>) discoveries) {
            if (!this.owner.facets.contains(discovery)) {
                this.owner.facets.add(discovery);
            }
        }

        Collections.sort(this.owner.facets,
                         new RowComparator());

        return this.owner.facets;
    }
}
