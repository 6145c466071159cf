package app.ui.flow.sections.rows.items;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.symerex.client.connect.core.datasources.ContentData;

import java.util.List;

import app.playback.flow.PlaybackFlowController;

/**
 * How a section shows its items (text lines, a list or posters), showing at most
 * {@link #maxItems} of them.
 */
public abstract class ItemViewModel<T> {

    /** The most items shown; 0 or less shows them all. */
    public int maxItems;

    /** The items of the section this model shows. */
    public List<T> visibleItems(List<T> items) {
        if (maxItems > 0 && items.size() > maxItems) {
            return items.subList(0, maxItems);
        }
        return items;
    }

    /** Builds the view of the section's items. */
    public abstract View createView(ViewGroup parent, List<T> items, Activity activity);

    protected String titleOf(T item) {
        if (item instanceof ContentData) {
            String title = ((ContentData) item).getTitle();
            return title != null ? title : "";
        }
        return String.valueOf(item);
    }

    /** A tapped content item is resolved for playback. */
    protected void onItemClick(Activity activity, T item) {
        if (activity != null && item instanceof ContentData) {
            PlaybackFlowController.resolvePlayback(activity, (ContentData) item);
        }
    }

    protected static int dp(ViewGroup parent, int value) {
        return (int) (value * parent.getResources().getDisplayMetrics().density);
    }
}
