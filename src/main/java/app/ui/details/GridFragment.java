package app.ui.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.GridLayoutManager;
import androidx.leanback.widget.VerticalGridView;

import java.util.ArrayList;

import y.n.c.k;
import y.n.h.g0_2;

/**
 * RowsFragment, adapted to our Vertical Grid View.
 *
 */

public class GridFragment extends k {
    public g0_2 selectionListener;
    public VerticalGridView gridView;

    /**
     * Sets an item selection listener.
     */
    public void setItemSelectedListener(final g0_2 listener) {
        // The listener is stored so onViewCreated can attach it when it is set before the view
        // exists. When the grid already exists, it is applied directly.
        selectionListener = listener;
        if (gridView != null) {
            gridView.setOnChildViewHolderSelectedListener(listener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        gridView = y0(view);

        // Fails here if the grid is missing, since onViewCreated and the listener setter
        // dereference gridView.
        if (gridView == null) {
            throw new IllegalStateException("Failed to find Vertical Grid View. Has Leanback changed the view id?");
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // Cleared so the listener setter does not touch a destroyed view.
        gridView = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        if (selectionListener != null) {
            final GridLayoutManager layoutManager = gridView.f;
            // The listener list is created on first use. Adding to it keeps listeners already
            // registered on the layout manager.
            if (layoutManager.D == null) {
                layoutManager.D = new ArrayList<>();
            }
            layoutManager.D.add(selectionListener);
        }
    }
}
