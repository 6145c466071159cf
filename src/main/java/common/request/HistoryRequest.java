package common.request;

import com.symerex.client.connect.core.ondemand.SearchRequest;

import java.util.Map;

import app.common.CollectionUtils;

/**
 * A request of the user's viewing history ("resume watching"): the history category, whether
 * completed items count, how many items, and which kinds.
 */
public class HistoryRequest extends SearchRequest {
    public String category;
    public String completed;
    public int count;
    public String refTypes;

    public HistoryRequest() {
        setParam("source", "recently_watched");
    }

    @Override
    public Map<String, String> toParams() {
        Map<String, String> params = super.toParams();
        if (CollectionUtils.isNotEmpty(category)) {
            params.put("category", category);
        }
        if (completed != null) {
            params.put("completed", completed);
        }
        if (count > 0) {
            params.put("count", String.valueOf(count));
        }
        if (CollectionUtils.isNotEmpty(refTypes)) {
            params.put("ref_types", refTypes);
        }
        return params;
    }
}
