/*
 * Builds an offer search's parameters: the constructor fixes "source", and toParams adds the
 * status and purchase type filters from the two lists.
 */
package app.content;

import com.symerex.client.connect.core.ondemand.SearchRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.common.CollectionUtils;

/**
 * A search of the operator's offers (packages), by purchase state and purchase type.
 */
public class OfferRequest extends SearchRequest {
    /**
     * Final references, but callers fill these lists before calling toParams.
     */
    public final List<String> statuses = new ArrayList<>();
    public final List<String> purchaseTypes = new ArrayList<>();

    public OfferRequest() {
        setParam("source", "offer");
    }

    @Override
    public Map<String, String> toParams() {
        Map<String, String> params = super.toParams();
        // With an empty list the key is left out rather than sent empty; otherwise the values go
        // as one string from CollectionUtils.join.
        if (!statuses.isEmpty()) {
            params.put("status", CollectionUtils.join(statuses));
        }
        if (!purchaseTypes.isEmpty()) {
            params.put("purchase_type", CollectionUtils.join(purchaseTypes));
        }
        return params;
    }
}
