/*
 * Rows fragment that finds its VerticalGridView once the superclass has built the view, and keeps
 * one child-selection listener on it. The listener can be set before the view exists, in which
 * case onViewCreated attaches it. It can also be set afterwards, in which case it is swapped on
 * the grid directly. The grid reference is dropped with the view, while the listener is kept for
 * the next view.
 */
package app.ui.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.VerticalGridView;

import java.util.ArrayList;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;

/**
 * RowsFragment, adapted to our Vertical Grid View.
 *
 */

public class GridFragment extends RowsSupportFragment {
    public OnChildViewHolderSelectedListener selectionListener;
    public VerticalGridView gridView;

    /**
     * Sets an item selection listener.
     */
    public void setItemSelectedListener(final OnChildViewHolderSelectedListener listener) {
        // Without a grid, the listener is only stored, to be attached in onViewCreated.
        if (gridView != null) {
            // The previous listener is removed first, so two are never attached at once. Passing
            // null just clears it.
            if (selectionListener != null) {
                gridView.removeOnChildViewHolderSelectedListener(selectionListener);
            }
            if (listener != null) {
                gridView.addOnChildViewHolderSelectedListener(listener);
            }
        }
        selectionListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        gridView = findGridViewFromRoot(view);

        // This fails at once rather than leaving a null grid for later listener calls.
        if (gridView == null) {
            throw new IllegalStateException("Failed to find Vertical Grid View. Has Leanback changed the view id?");
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so no stale view is kept; selectionListener survives for the next
        // view.
        gridView = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        if (selectionListener != null) {
            gridView.addOnChildViewHolderSelectedListener(selectionListener);
        }
    }
}
