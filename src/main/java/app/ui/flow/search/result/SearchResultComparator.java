/*
 * Orders search result groups by the position of their type in a fixed list. The shared SORT_ORDER
 * instance is the one to pass to a sort.
 */
package app.ui.flow.search.result;

import com.symerex.client.connect.core.search.SearchModel;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The order of the result groups on the results screen: series, movies, programs, then titles.
 */
public final class SearchResultComparator implements Comparator<SearchModel.SearchResult> {

    public static final SearchResultComparator SORT_ORDER = new SearchResultComparator();

    private static final List<SearchModel.SearchType> ORDER = Arrays.asList(
            SearchModel.SearchType.SERIES,
            SearchModel.SearchType.MOVIES,
            SearchModel.SearchType.PROGRAMS,
            SearchModel.SearchType.TITLES);

    @Override
    public int compare(SearchModel.SearchResult first, SearchModel.SearchResult second) {
        // Compares list positions. For example, MOVIES (1) against TITLES (3) is negative, so
        // movies come first. A type missing from ORDER gets -1 and sorts before SERIES. Equal
        // types compare as 0, so a stable sort keeps their incoming order.
        return Integer.compare(ORDER.indexOf(first.type), ORDER.indexOf(second.type));
    }
}
