/*
 * Runnable that opens the catch-up URL builder for one content item, passing null for the other
 * three arguments.
 */
package app.playback.flow;

import app.catchup.CatchupUrlBuilderTabs;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;

public final class ContentPlayTask implements Runnable {
    public final ContentData content;

    public ContentPlayTask(ContentData content) {
        this.content = content;
    }

    @Override
    public void run() {
        // The activity is looked up when the task runs, not when it is built.
        CatchupUrlBuilderTabs.open(AppManager.getCurrentActivity(), content, null, null, null);
    }
}
