/*
 * Builds a vertical column with one horizontal row for each visible item, capped by maxItems
 * through visibleItems. Each row holds a fixed-size thumbnail and a title that fills the remaining
 * width. Tapping a row calls onItemClick with the activity and that row's item.
 */
package app.ui.flow.sections.rows.items.types;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import com.facebook.drawee.view.SimpleDraweeView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.util.FrescoImage;

import java.util.List;

import app.ui.flow.sections.rows.items.ItemViewModel;

/**
 * Shows the items as list rows: a thumbnail and the title.
 */
public class ListItemModel<T> extends ItemViewModel<T> {

    @Override
    public View createView(ViewGroup parent, List<T> items, Activity activity) {
        LinearLayout column = new LinearLayout(parent.getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        for (T item : visibleItems(items)) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(dp(parent, 8), dp(parent, 4), dp(parent, 8), dp(parent, 4));
            SimpleDraweeView thumbnail = new SimpleDraweeView(parent.getContext());
            // The dark background shows until the image loads, and it stays for items that are not
            // content, since they get no image.
            thumbnail.setBackgroundColor(0xFF333333);
            // A 96 by 54 dp thumbnail, which is 192 by 108 px at density 2.0.
            row.addView(thumbnail, new LinearLayout.LayoutParams(dp(parent, 96), dp(parent, 54)));
            if (item instanceof ContentData) {
                FrescoImage.Builder imageBuilder = new FrescoImage.Builder(thumbnail);
                imageBuilder.setData((ContentData) item);
                imageBuilder.setSize(2).load();
            }
            TextView title = new TextView(parent.getContext());
            title.setText(titleOf(item));
            title.setPadding(dp(parent, 8), 0, 0, 0);
            // A width of 0 with weight 1 lets the title take all the space left after the
            // thumbnail.
            row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            // The lambda captures this row's item, so each row opens its own item.
            row.setOnClickListener(v -> onItemClick(activity, item));
            column.addView(row);
        }
        return column;
    }
}
