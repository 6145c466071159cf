/*
 * Builds a poster tile for each visible item, with an image above a title of at most two lines.
 * The grid flag, fixed at construction, picks the layout: a three-column GridLayout, or one
 * horizontal LinearLayout wrapped in a HorizontalScrollView. Each tile calls onItemClick with its
 * own item.
 */
package app.ui.flow.sections.rows.items.types;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import com.facebook.drawee.view.SimpleDraweeView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.util.FrescoImage;

import java.util.List;

import app.ui.flow.sections.rows.items.ItemViewModel;

/**
 * Shows the items as posters with their titles: in a grid, or else in one scrolling row.
 */
public class PosterItemModel<T> extends ItemViewModel<T> {

    /**
     * In grid mode, seven items fill rows of 3, 3 and 1.
     */
    private static final int GRID_COLUMNS = 3;

    public final boolean grid;

    public PosterItemModel(boolean grid) {
        this.grid = grid;
    }

    @Override
    public View createView(ViewGroup parent, List<T> items, Activity activity) {
        ViewGroup posters;
        if (grid) {
            GridLayout gridLayout = new GridLayout(parent.getContext());
            gridLayout.setColumnCount(GRID_COLUMNS);
            posters = gridLayout;
        } else {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            posters = row;
        }
        for (T item : visibleItems(items)) {
            // Tiles keep the order of visibleItems; the grid fills them row by row.
            posters.addView(createPoster(parent, item, activity));
        }
        // The grid is returned without a scroller, so each of its rows takes its full height in
        // the parent.
        if (grid) {
            return posters;
        }
        // A HorizontalScrollView holds a single child, so the whole row of posters goes in as that
        // child.
        HorizontalScrollView scroller = new HorizontalScrollView(parent.getContext());
        scroller.addView(posters);
        return scroller;
    }

    private View createPoster(ViewGroup parent, T item, Activity activity) {
        LinearLayout poster = new LinearLayout(parent.getContext());
        poster.setOrientation(LinearLayout.VERTICAL);
        poster.setPadding(dp(parent, 4), dp(parent, 4), dp(parent, 4), dp(parent, 4));
        SimpleDraweeView image = new SimpleDraweeView(parent.getContext());
        image.setBackgroundColor(0xFF333333);
        // A 100 by 150 dp image, which is 200 by 300 px at density 2.0.
        poster.addView(image, new LinearLayout.LayoutParams(dp(parent, 100), dp(parent, 150)));
        if (item instanceof ContentData) {
            FrescoImage.Builder imageBuilder = new FrescoImage.Builder(image);
            imageBuilder.setData((ContentData) item);
            imageBuilder.setSize(2).load();
        }
        TextView title = new TextView(parent.getContext());
        title.setText(titleOf(item));
        title.setMaxLines(2);
        // The title is as wide as the image, so long titles wrap under the poster instead of
        // widening the tile.
        poster.addView(title, new LinearLayout.LayoutParams(dp(parent, 100), ViewGroup.LayoutParams.WRAP_CONTENT));
        poster.setOnClickListener(v -> onItemClick(activity, item));
        return poster;
    }
}
