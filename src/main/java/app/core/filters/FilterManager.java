/*
 * Keeps the rating and genre filter state of a browse grid. The constructor makes an "all" item of
 * each kind, with a null value, and selects both. getFilterList builds items from the
 * configuration, isSelected matches them against the selection, select stores a new choice and
 * tells the callback, and getFilters writes the selection as text.
 */
package app.core.filters;

import android.content.Context;
import android.text.TextUtils;

import com.ncc.tv.platform.R;
import com.symerex.client.connect.core.AppManager;

import com.symerex.client.connect.core.filters.FilterConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The rating and genre filters of a browse grid: the choices from the configuration, the one
 * selected of each kind, and the callback told of a new selection.
 */
public class FilterManager {
    public final FilterConfig config;
    public final FilterItem allRating;
    public final FilterItem allGenre;
    public FilterItem selectedRating;
    public FilterItem selectedGenre;
    public FilterCallbacks callback;
    public rx.Subscription subscription;

    public FilterManager(FilterConfig config) {
        // A null configuration is replaced by an empty one, so later reads of config need no null
        // check.
        this.config = config != null ? config : new FilterConfig();
        Context context = AppManager.getContext();
        this.allRating = new FilterItem(FilterItem.TYPE_RATING, context.getString(R.string.filter_all_ratings), null);
        this.allGenre = new FilterItem(FilterItem.TYPE_GENRE, context.getString(R.string.filter_all_genres), null);
        this.selectedRating = allRating;
        this.selectedGenre = allGenre;
    }

    /**
     * The configured choices: the ratings, then the genres.
     */
    public List<FilterItem> getFilterList() {
        // The "all" items are not added here, and each call makes new FilterItem objects, so
        // identity with an earlier list cannot be relied on.
        List<FilterItem> items = new ArrayList<>();
        for (String rating : config.ratings) {
            items.add(new FilterItem(FilterItem.TYPE_RATING, rating, rating));
        }
        for (String genre : config.genres) {
            items.add(new FilterItem(FilterItem.TYPE_GENRE, genre, genre));
        }
        return items;
    }

    public boolean isSelected(FilterItem item) {
        FilterItem selected = item.isRating() ? selectedRating : selectedGenre;
        // Identity covers the "all" items; otherwise values are compared null-safely, so a freshly
        // built "PG" item matches a selected "PG" item.
        return selected == item || (selected != null && TextUtils.equals(selected.value, item.value));
    }

    public void select(FilterItem item) {
        // Picking the current choice again returns before the callback, so listeners hear only of
        // real changes.
        if (isSelected(item)) {
            return;
        }
        if (item.isRating()) {
            selectedRating = item;
            if (callback != null) {
                callback.onRatingFilterSelected(item);
            }
        } else {
            selectedGenre = item;
            if (callback != null) {
                callback.onGenreFilterSelected(item);
            }
        }
    }

    /**
     * The selected filters for analytics, e.g. "rating=PG|genre=Drama"; "" when all.
     */
    public String getFilters() {
        List<String> parts = new ArrayList<>();
        if (selectedRating != null && selectedRating.value != null) {
            parts.add("rating=" + selectedRating.value);
        }
        if (selectedGenre != null && selectedGenre.value != null) {
            parts.add("genre=" + selectedGenre.value);
        }
        // With rating "PG" and genre "all", only "rating=PG" is joined; with both "all" the list
        // is empty and the result is "".
        return TextUtils.join("|", parts);
    }
}
