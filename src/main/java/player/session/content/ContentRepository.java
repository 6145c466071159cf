package player.session.content;

import com.symerex.client.connect.core.datasources.ContentData;

import app.recents.ChannelRouter;
import rx.Single;

/**
 * Loads the full details of a content item before it plays; an item already loaded is used as is.
 */
public final class ContentRepository {
    private ContentRepository() {
    }

    public static Single<ContentData> load(ContentData content) {
        if (content.isLoaded()) {
            return Single.just(content);
        }
        return ChannelRouter.loadData(content.refId, content.refType, content);
    }

    public static Single<ContentData> loadContent(ContentData content) {
        return load(content);
    }
}
