package com.ncc.tv.platform.tvbrowse;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.RowPresenter;

import com.ncc.tv.platform.start.Start;

import java.util.function.BooleanSupplier;

/** Waiting on the TV screens and finding the tiles of their rows. */
final class TvBrowse {

    private TvBrowse() {
    }

    /** Idles until the check holds, or the time is up; returns whether it holds. */
    static boolean waitFor(Activity activity, long millis, BooleanSupplier check) throws InterruptedException {
        long deadline = java.time.Clock.systemUTC().millis() + millis;
        while (java.time.Clock.systemUTC().millis() < deadline) {
            if (check.getAsBoolean()) {
                return true;
            }
            Start.idle(activity);
        }
        return check.getAsBoolean();
    }

    /** Idles the main looper for about the time given. */
    static void settle(Activity activity, long millis) throws InterruptedException {
        waitFor(activity, millis, () -> false);
    }

    /** The view of the tile at (row, item) of the rows fragment, null when not laid out. */
    static View tile(RowsSupportFragment rows, int row, int item) {
        BaseGridView grid = rows.getVerticalGridView();
        if (grid == null) {
            return null;
        }
        ItemBridgeAdapter.ViewHolder rowHolder = (ItemBridgeAdapter.ViewHolder) grid.findViewHolderForAdapterPosition(row);
        if (rowHolder == null) {
            return null;
        }
        RowPresenter.ViewHolder rowView = ((RowPresenter) rowHolder.getPresenter()).getRowViewHolder(rowHolder.getViewHolder());
        BaseGridView items = findGrid(rowView.view);
        if (items == null) {
            return null;
        }
        ItemBridgeAdapter.ViewHolder holder = (ItemBridgeAdapter.ViewHolder) items.findViewHolderForAdapterPosition(item);
        return holder != null ? holder.getViewHolder().view : null;
    }

    private static BaseGridView findGrid(View view) {
        if (view instanceof BaseGridView) {
            return (BaseGridView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                BaseGridView found = findGrid(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
