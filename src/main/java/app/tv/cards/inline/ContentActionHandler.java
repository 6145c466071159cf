package app.tv.cards.inline;

import com.symerex.client.connect.core.datasources.ContentData;

import androidx.leanback.widget.Action;

/**
 * Hears the action buttons of an inline info panel: 1 play, 2 details, 3 more.
 */
public interface ContentActionHandler {
    void onActionClicked(Action action, ContentData data);
}
