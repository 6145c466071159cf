/*
 * Rx mapping step from a search details response to a new list of row facets; only the first
 * navigator is read, and the returned list is never null but may be empty.
 */
package app.ondemand;

import app.client.core.common.feature.search.facets.Facet;
import app.common.CollectionUtils;
import com.symerex.client.rest.data.Navigator;
import com.symerex.client.rest.data.NavigatorEntry;
import com.symerex.client.rest.data.SearchDetailsResponse;

import java.util.ArrayList;

/**
 * Converts the SearchDetails response to facets. If the first navigator has entries, each entry
 * becomes a facet, otherwise a default "all" facet is made with the number of hits.
 */
public final class NavigatorMapper
        implements rx.functions.Func1 {
    public static final NavigatorMapper INSTANCE
            = new NavigatorMapper();

    @Override
    public final Object call(final Object o) {
        final SearchDetailsResponse navigatorResponse = (SearchDetailsResponse) o;
        final ArrayList<Facet> finished =
                new ArrayList<>();
        // With no navigators the result stays empty, even when there are hits.
        if (CollectionUtils.isNotEmpty(navigatorResponse.navigators)) {
            final Navigator navigator = navigatorResponse.navigators.get(0);
            if (CollectionUtils.isNotEmpty(navigator.entries)) {
                // Each entry gives one facet with the entry's name and count, in entry order;
                // entries A(3) and B(5) yield two facets, A then B.
                for (final NavigatorEntry entry : navigator.entries) {
                    final Facet channelRowDto =
                            new Facet(
                                entry.name,
                                entry.count,
                                true);
                    finished.add(channelRowDto);
                }
            } else if (CollectionUtils.isNotEmpty(navigatorResponse.hits)) {
                final Facet allDto = new Facet("", navigatorResponse.hits.size(),
                        true);
                allDto.filterable = false;
                finished.add(allDto);
            }
        }
        return finished;
    }
}
