package app.tv.details;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.leanback.widget.BaseGridView;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.details.GridFragment;

/**
 * The rows of a details screen. It keeps the grid's scroll state, so a screen can tell whether
 * the rows are moving, and the grid page keys scroll.
 */
public class DetailsRowsFragment extends GridFragment {
    public int scrollState = RecyclerView.SCROLL_STATE_IDLE;
    public BaseGridView pagingTarget;

    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            scrollState = newState;
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pagingTarget = gridView;
        gridView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onDestroyView() {
        if (gridView != null) {
            gridView.removeOnScrollListener(scrollListener);
        }
        pagingTarget = null;
        super.onDestroyView();
    }
}
