package app.content;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.rest.data.sharedref.SharedRef;

import app.recents.ChannelRouter;

/**
 * Turns a shared ref into content: one "shared_ref" item whose children are its airings and
 * on-demand copies, in the order of its assets.
 */
public final class ContentRouter {

    private ContentRouter() {
    }

    public static ContentData route(SharedRef sharedRef) {
        return ChannelRouter.fromSharedRef(sharedRef);
    }
}
