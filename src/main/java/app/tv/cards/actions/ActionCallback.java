package app.tv.cards.actions;

import com.symerex.client.connect.core.datasources.ContentData;

import androidx.leanback.widget.Action;

/**
 * Handles an action on an item of a details screen: 1 play, 2 info, 3 more.
 */
public interface ActionCallback {
    void onAction(Action action, ContentData item);
}
