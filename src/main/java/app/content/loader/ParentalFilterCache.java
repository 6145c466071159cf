/*
 * Builds search filter values from remote feature flags and JSON lists: child-protection ratings,
 * excluded adult genres, parental genres and the timezone. Some values are written straight into a
 * SearchRequest, and others are returned as strings, or null when the feature is off or there is
 * no value. Static maps hold category, subcategory, rating and genre lookups. The lazily created
 * instance only serves mapGenres, which reads the static genre table.
 */
package app.content.loader;

import app.time.Clock;
import app.common.CollectionUtils;
import app.recents.ComponentProvider;
import app.logging.Logger2;
import com.symerex.client.connect.core.filters.FilterCategory;
import com.symerex.client.connect.core.filters.FilterSubcategory;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.ondemand.SearchRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class ParentalFilterCache {
    public static final String TAG = "c0";
    public static List<FilterCategory> categories;
    public static ParentalFilterCache INSTANCE = null;
    public boolean initialized = false;
    /**
     * These lookup tables start null and are not filled in this class, so readers must handle
     * null, as mapGenres does for genres.
     */
    public static Map<FilterCategory.Type, FilterCategory> categoriesByType = null;
    public static Map<String, FilterSubcategory> subcategoriesById = null;
    public static Map<String, String> ratingMap = null;
    /** Genre search values and labels, each mapped to the genre's label; FilterInitTask fills it. */
    public static Map<String, String> genres = new java.util.HashMap<>();

    public static void applyChildProtection(SearchRequest searchRequest) {
        // A parameter is added only when the flag is on and the joined ratings are text. Otherwise
        // the request is left unchanged.
        if (ComponentProvider.getInstance().isFeatureEnabled("filter_by_child_protection_rating")) {
            String join = CollectionUtils.join(loadChildProtectionRatings());
            if (CollectionUtils.hasText(join)) {
                searchRequest.setParam("child_protection_rating", join);
            }
        }
    }

    public static void applyTimezone(SearchRequest searchRequest) {
        // The timezone parameter is sent only when SearchUtils allows it, and its value is
        // Clock.timezone().
        if (SearchUtils.isTimezoneEnabled()) {
            searchRequest.setParam("timezone", Clock.timezone());
        }
    }

    /**
     * Reads the remote list one element at a time. On a JSONException the loop stops, the error is
     * logged, and the elements read so far are kept. For example, if element 2 fails, elements 0
     * and 1 are returned.
     */
    public static List<String> loadChildProtectionRatings() {
        JSONArray jsonArray = ComponentProvider.getInstance().getJsonArray("filter_by_child_protection_rating_list");
        ArrayList<String> arrayList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                arrayList.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            Logger2.getInstance().log(TAG, EventConstants.LogLevel.ERROR, "Exception while loading child protection ratings: {}", new Object[]{e});
        }
        return arrayList;
    }

    public static String getChildProtectionFilter() {
        // Uses the same flag gate and join as applyChildProtection but returns the value, or null,
        // for callers that build their own query.
        if (ComponentProvider.getInstance().isFeatureEnabled("filter_by_child_protection_rating")) {
            String join = CollectionUtils.join(loadChildProtectionRatings());
            if (CollectionUtils.hasText(join)) {
                return join;
            }
        }
        return null;
    }

    public static ParentalFilterCache getInstance() {
        // Created on first call without locking, so thread safety relies on callers.
        if (INSTANCE == null) {
            INSTANCE = new ParentalFilterCache();
        }
        return INSTANCE;
    }

    public static String getParentalFilter() {
        List<String> genres;
        // FilterUtils.getGenres is called only when parental filtering is enabled. Null is
        // returned when filtering is disabled or the genre list has no elements.
        if (SearchUtils.isParentalDisabled() || !CollectionUtils.hasElements(genres = FilterUtils.getGenres())) {
            return null;
        }
        return CollectionUtils.join(genres);
    }

    public static String getAdultGenreFilter() {
        // This is a separate flag from child protection. The ratings are read the same
        // partial-on-error way, but joined with CollectionUtils.joinAll rather than join.
        if (ComponentProvider.getInstance().isFeatureEnabled("enable_exclude_genre")) {
            JSONArray jsonArray = ComponentProvider.getInstance().getJsonArray("filter_adult_ratings_list");
            ArrayList<String> arrayList = new ArrayList<>();
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    arrayList.add(jsonArray.getString(i));
                }
            } catch (JSONException e) {
                Logger2.getInstance().log(TAG, EventConstants.LogLevel.ERROR, "Exception while loading adult genres: {}", new Object[]{e});
            }
            String joinAll = CollectionUtils.joinAll(arrayList);
            if (CollectionUtils.hasText(joinAll)) {
                return joinAll;
            }
        }
        return null;
    }

    /**
     * Maps each rating through the genre table (genres). Unmapped ratings are dropped, and duplicates keep only
     * their first occurrence. With a→X, b→X and c unmapped, ["a","b","c"] gives ["X"]. The result
     * is empty when the map is null or empty, or when the list is empty.
     */
    public List<String> mapGenres(List<String> list) {
        ArrayList<String> arrayList = new ArrayList<>();
        // The map is the static table, so every instance maps through the same data.
        Map<String, String> map = genres;
        if (!(map == null || map.isEmpty() || CollectionUtils.isEmpty(list))) {
            for (String rating : list) {
                String genre = map.get(rating);
                // contains is a linear scan, so the duplicate check costs the current result size
                // for each rating.
                if (genre != null && !arrayList.contains(genre)) {
                    arrayList.add(genre);
                }
            }
        }
        return arrayList;
    }
}
