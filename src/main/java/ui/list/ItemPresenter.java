package ui.list;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import core.list.ListCallbacks;

/**
 * Creates and binds the view holders of one item type for a {@link ContentAdapter}.
 */
public interface ItemPresenter<T, VH extends RecyclerView.ViewHolder> {

    void bindViewHolder(T item, VH holder, Activity activity, ListCallbacks callbacks);

    VH createViewHolder(ViewGroup parent);

    default void onViewAttached(VH viewHolder) {
    }

    default void onViewDetached(VH viewHolder) {
    }

    default void onViewRecycled(VH viewHolder) {
    }

    default boolean hasStableIds() {
        return false;
    }

    /** View type of the rows this presenter makes; 0 lets the adapter number the presenters itself. */
    default int getLayoutType() {
        return 0;
    }
}
