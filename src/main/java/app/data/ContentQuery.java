package app.data;

import com.symerex.client.connect.core.ondemand.SearchRequest;

import java.util.Map;

/**
 * Query for a list of the user's content, such as the recently watched row: the kinds of items
 * wanted (comma separated) and whether hidden items are included.
 */
public class ContentQuery extends SearchRequest {
    public String types;
    public String includeHidden;

    public ContentQuery() {
        setParam("source", "recently_watched");
    }

    @Override
    public Map<String, String> toParams() {
        Map<String, String> params = super.toParams();
        if (types != null) {
            params.put("type", types);
        }
        if (includeHidden != null) {
            params.put("include_hidden", includeHidden);
        }
        return params;
    }
}
