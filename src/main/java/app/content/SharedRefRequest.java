package app.content;

import com.symerex.client.connect.core.ondemand.SearchRequest;

/**
 * Asks the shared-ref details source for one shared ref ("ref_id"), as offered in a region (null:
 * the user's current region).
 */
public class SharedRefRequest extends SearchRequest {

    public final String refId;
    public final String region;

    public SharedRefRequest(String refId, String region) {
        this.refId = refId;
        this.region = region;
        setParam("ref_id", refId);
        if (region != null) {
            setRegion(region);
        }
    }
}
