package app.content;

import com.symerex.client.connect.core.ondemand.SearchRequest;

import java.util.Map;

/**
 * A full search of the guide from a section URL: shared titles (grouped airings and assets) or
 * plain results. includeDefaults adds the app's default filters on the server.
 */
public class FullSearchRequest extends SearchRequest {
    public boolean shared;
    public boolean includeDefaults = true;

    public FullSearchRequest() {
        setParam("source", "full_search_query");
    }

    @Override
    public Map<String, String> toParams() {
        Map<String, String> params = super.toParams();
        params.put("shared", String.valueOf(shared));
        params.put("defaults", String.valueOf(includeDefaults));
        return params;
    }
}
