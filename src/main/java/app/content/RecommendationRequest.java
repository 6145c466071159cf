package app.content;

import com.symerex.client.connect.core.ondemand.SearchRequest;

import java.util.Map;

/**
 * A recommendation search. Unless applyDefaults is cleared, the profile's defaults apply on the
 * server (the request says so with "defaults").
 */
public class RecommendationRequest extends SearchRequest {
    public boolean applyDefaults = true;

    public RecommendationRequest() {
        setParam("source", "recommendation");
    }

    @Override
    public Map<String, String> toParams() {
        Map<String, String> params = super.toParams();
        params.put("defaults", String.valueOf(applyDefaults));
        return params;
    }
}
