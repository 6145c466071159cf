package app.content;

import com.symerex.client.connect.core.ondemand.SearchRequest;

/**
 * A search for titles related to what the user watched: kind 1 asks for movies, 2 for series and
 * 3 for both. The section's query string adds its own parameters.
 */
public class RelatedContentRequest extends SearchRequest {
    public static final int MOVIES = 1;
    public static final int SERIES = 2;
    public static final int ALL = 3;

    public final int kind;

    public RelatedContentRequest(int kind, String query) {
        this.kind = kind;
        setParam("source", "related_to_recents");
        setParam("related_type", kind == MOVIES ? "movies" : kind == SERIES ? "series" : "all");
        parseQuery(query, false);
    }
}
