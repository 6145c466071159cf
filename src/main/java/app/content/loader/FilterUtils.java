package app.content.loader;

import java.util.List;

/**
 * The genre filters of the search requests.
 */
public final class FilterUtils {

    private FilterUtils() {
    }

    /** The genres of the child-protection ratings that parental control keeps out of results. */
    public static List<String> getGenres() {
        return ParentalFilterCache.getInstance().mapGenres(ParentalFilterCache.loadChildProtectionRatings());
    }
}
