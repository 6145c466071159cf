/*
 * Static helpers for the details tests; the class is not meant to be instantiated. home clicks the
 * Home tab and waits for three loaded rows. tile walks the leanback structure in steps: the outer
 * vertical grid's holder at the row position, the row presenter's row view holder, a depth-first
 * search for the nested item grid, then the holder at the item position, with null at any missing
 * step. button collects the visible Buttons depth-first in child order and returns the first whose
 * text equals the label, or fails with the labels that were found.
 */
package com.ncc.tv.platform.tvdetails;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.RowPresenter;

import com.ncc.tv.platform.R;
import com.ncc.tv.platform.tv.TvScreens;
import com.symerex.client.connect.tv.TvMainActivity;

import java.util.ArrayList;
import java.util.List;

import app.home.HomeFragment;

import static org.junit.Assert.assertTrue;

/** Steps shared by the details tests: Home, and the buttons of a screen. */
public final class TvDetails {

    private TvDetails() {
    }

    /** The Home tab of the main menu, once its rows are loaded. */
    public static HomeFragment home(TvMainActivity tv) throws InterruptedException {
        // The wait needs three modules, the Home row count the tests index into.
        tv.findViewById(R.id.tv_home_menu_tab).performClick();
        assertTrue(TvScreens.waitFor(tv, 20_000L, () -> tv.navHost.currentFragment instanceof HomeFragment
                && ((HomeFragment) tv.navHost.currentFragment).modules.size() == 3));
        TvScreens.settle(tv);
        return (HomeFragment) tv.navHost.currentFragment;
    }

    /** The view of the tile at (row, item) of the rows fragment, null when not laid out. */
    public static View tile(RowsSupportFragment rows, int row, int item) {
        // getVerticalGridView is null before the fragment's view exists, which the null check
        // below covers.
        BaseGridView grid = rows.getVerticalGridView();
        // findViewHolderForAdapterPosition returns null for positions not laid out, such as
        // off-screen rows.
        ItemBridgeAdapter.ViewHolder rowHolder = grid == null ? null
                : (ItemBridgeAdapter.ViewHolder) grid.findViewHolderForAdapterPosition(row);
        if (rowHolder == null) {
            return null;
        }
        // The bridge holder wraps the presenter's holder, and getRowViewHolder unwraps it to the
        // row's own view.
        RowPresenter.ViewHolder rowView = ((RowPresenter) rowHolder.getPresenter()).getRowViewHolder(rowHolder.getViewHolder());
        // The item grid sits somewhere inside the row view, so it is searched for, not cast.
        BaseGridView items = findGrid(rowView.view);
        ItemBridgeAdapter.ViewHolder holder = items == null ? null
                : (ItemBridgeAdapter.ViewHolder) items.findViewHolderForAdapterPosition(item);
        return holder != null ? holder.getViewHolder().view : null;
    }

    /**
     * Depth-first in child order. The view itself counts, and the first grid found wins.
     */
    private static BaseGridView findGrid(View view) {
        if (view instanceof BaseGridView) {
            return (BaseGridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BaseGridView found = findGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible buttons under the view, in layout order. */
    static List<Button> buttons(View view) {
        List<Button> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /** The visible button with the label under the view. */
    public static Button button(View view, String label) {
        for (Button button : buttons(view)) {
            // contentEquals compares the exact, case-sensitive characters of any CharSequence,
            // including styled text.
            if (label.contentEquals(button.getText())) {
                return button;
            }
        }
        // The error lists the visible labels, which shows the near misses.
        throw new AssertionError("No button " + label + " among " + labels(view));
    }

    static List<String> labels(View view) {
        List<String> labels = new ArrayList<>();
        for (Button button : buttons(view)) {
            labels.add(button.getText().toString());
        }
        return labels;
    }

    private static void collect(View view, List<Button> out) {
        // A hidden or gone view cuts off its whole subtree, so a visible button inside a hidden
        // parent is never collected.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof Button) {
            out.add((Button) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
