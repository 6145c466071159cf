/*
 * Maps a shared-ref details response to its list of shared titles, through one stateless instance
 * that callers reuse.
 */
package app.ondemand;

import com.symerex.client.rest.data.sharedref.SharedRef;
import com.symerex.client.rest.data.sharedref.SharedRefDetailsResponse;

import java.util.ArrayList;

import rx.functions.Func1;

/**
 * The shared titles of one batch of shared-ref details.
 */
public final class SharedRefBatchFlattener implements Func1<SharedRefDetailsResponse, Iterable<SharedRef>> {

    public static final SharedRefBatchFlattener INSTANCE = new SharedRefBatchFlattener();

    @Override
    public Iterable<SharedRef> call(SharedRefDetailsResponse batch) {
        // A null list becomes a new empty one, so the result can always be iterated without a null
        // check.
        return batch.shared_refs != null ? batch.shared_refs : new ArrayList<>();
    }
}
