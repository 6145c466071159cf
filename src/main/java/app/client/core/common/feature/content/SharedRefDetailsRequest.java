package app.client.core.common.feature.content;

import app.content.SharedRefRequest;

/**
 * The details of a shared ref, as offered in the user's current region.
 */
public class SharedRefDetailsRequest extends SharedRefRequest {

    public SharedRefDetailsRequest(String refId) {
        super(refId, null);
    }
}
