package data.request;

import com.symerex.client.connect.core.AppManager;

/**
 * The context a content request is made in: the user's current region.
 */
public final class RequestContext {
    public final String region;

    public RequestContext(String region) {
        this.region = region;
    }

    public static RequestContext current() {
        return new RequestContext(AppManager.dependencies.getEpgDmaManager().getRegion());
    }
}
