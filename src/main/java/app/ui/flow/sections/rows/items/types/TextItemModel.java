/*
 * Builds a vertical column with one padded TextView for each visible item. Each line shows titleOf
 * the item: a content item's title, empty when it has none, or else String.valueOf the item.
 */
package app.ui.flow.sections.rows.items.types;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import app.ui.flow.sections.rows.items.ItemViewModel;

/**
 * Shows the items as lines of text: their titles.
 */
public class TextItemModel<T> extends ItemViewModel<T> {

    @Override
    public View createView(ViewGroup parent, List<T> items, Activity activity) {
        LinearLayout column = new LinearLayout(parent.getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        for (T item : visibleItems(items)) {
            TextView line = new TextView(parent.getContext());
            line.setText(titleOf(item));
            line.setPadding(dp(parent, 8), dp(parent, 6), dp(parent, 8), dp(parent, 6));
            // Every line gets a listener, but onItemClick acts only on content items when the
            // activity is not null.
            line.setOnClickListener(v -> onItemClick(activity, item));
            column.addView(line);
        }
        return column;
    }
}
