/*
 * Maps a shared-ref details response to its first shared ref, as an Rx map step; refId and refType
 * appear only in the error text.
 */
package app.content.loader;

import app.common.CollectionUtils;

import com.symerex.client.rest.data.sharedref.SharedRef;
import com.symerex.client.rest.data.sharedref.SharedRefDetailsResponse;

import rx.functions.Func1;

public final class SharedRefMapper implements Func1<SharedRefDetailsResponse, SharedRef> {

    private final String refId;

    private final String refType;

    public SharedRefMapper(String refId, String refType) {
        this.refId = refId;
        this.refType = refType;
    }

    @Override
    public SharedRef call(SharedRefDetailsResponse detailsResponse) {
        // Only the first entry is returned and any later entries are dropped; a missing or empty
        // list throws IllegalStateException.
        if (CollectionUtils.isNotEmpty(detailsResponse.shared_refs)) {
            return detailsResponse.shared_refs.get(0);
        } else {
            throw new IllegalStateException("Could not load content for refId = " + refId + "refType" + refType);
        }
    }
}
