package app.client.tv.main.ui.cards.actions;

import com.symerex.client.connect.core.datasources.ContentData;

import androidx.leanback.widget.Action;

/**
 * Told when an action of a content item is clicked (for example an action button of a module page).
 */
public interface ActionClickListener {
    void onActionClicked(Action action, ContentData data);
}
