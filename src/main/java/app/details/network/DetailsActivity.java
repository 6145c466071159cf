package app.details.network;

import androidx.appcompat.app.AppCompatActivity;

import com.symerex.client.connect.core.datasources.ContentData;

import app.logging.Logger2;

/**
 * Base of the phone's details screens: it remembers the content played from it, and reports it to
 * analytics as the content in view.
 */
public class DetailsActivity extends AppCompatActivity {
    /** The content last played from the screen. */
    public static class ContentTracker {
        public ContentData content;

        public void track(ContentData content) {
            this.content = content;
            Logger2.getInstance().contentTracker.updateContentData(content);
        }
    }

    public final ContentTracker contentTracker = new ContentTracker();
}
