package app.core.filters;

/**
 * Told when the user picks a rating or a genre in a browse grid's filter row.
 */
public interface FilterCallbacks {
    void onRatingFilterSelected(FilterItem filterItem);

    void onGenreFilterSelected(FilterItem filterItem);
}
