/*
 * Hosts the rows of a browse-all screen inside a leanback DetailsSupportFragment.
 * BrowseBaseFragment supplies the adapter, the listeners and contentOffset before committing it.
 * When focus moves between top-level children of the frame, the grid slides in or out and the
 * title is shown or hidden. While the grid rests away from its first row, Fresco image loading is
 * paused, and onStop resumes it. Title visibility is carried across view destruction by saving
 * state into a field, which onViewCreated reads when the framework passes no bundle.
 */
package app.browse.all;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.BrowseFrameLayout;
import androidx.leanback.widget.VerticalGridView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.symerex.client.connect.tv.modules.FullViewTitleView;
import com.ncc.tv.platform.R;

import app.epg.DebouncedScrollListener;
import app.epg.EpgUtils;

import androidx.leanback.app.DetailsSupportFragment;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.Presenter;

public class BrowseGridFragment extends DetailsSupportFragment {
    public Bundle savedInstanceState;
    /**
     * A dimension resource id, not pixels. onStart resolves it and uses the result to set the rows
     * fragment's alignment.
     */
    public int contentOffset = R.dimen.browse_all_content_offset;
    /**
     * The rows of the grid, once its view exists.
     */
    public RowsSupportFragment rowsFragment;

    private DebouncedScrollListener scrollListener;

    /**
     * Null whenever the rows fragment does not exist yet; the slide helpers and onStop check for
     * this.
     */
    private VerticalGridView getGridView() {
        return getRowsSupportFragment() == null ? null : getRowsSupportFragment().getVerticalGridView();
    }

    @Override
    public void setupPresenter(Presenter hero) {
        EpgUtils.disableItemAnimation(hero);
        super.setupPresenter(hero);
    }

    public void slideInGridView() {
        if (getGridView() != null) {
            getGridView().animateIn();
        }
    }

    public void slideOutGridView() {
        if (getGridView() != null) {
            getGridView().animateOut();
        }
    }

    /**
     * Returns -1 when there is no rows fragment.
     */
    public int getSelectedPosition() {
        if (getRowsSupportFragment() != null) {
            return getRowsSupportFragment().getSelectedPosition();
        }
        return -1;
    }

    /**
     * The grid's header (its title) is hidden while an inline panel opens on the first row.
     */
    public void setHeadersEnabled(boolean enabled) {
        setTitleVisible(enabled);
    }

    public void setTitleVisible(boolean visible) {
        if (getTitleView() != null) {
            // INVISIBLE rather than GONE keeps the title's space in the layout.
            getTitleView().setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final BrowseFrameLayout layout = (BrowseFrameLayout) super.onCreateView(inflater, container, savedInstanceState);
        rowsFragment = getRowsSupportFragment();
        if (layout != null) {
            // Reacts only when focus moves to a different direct child. The details root slides
            // the grid in; the video surface slides it out and hides the title; any other child
            // shows the title.
            layout.setOnChildFocusListener(new BrowseFrameLayout.OnChildFocusListener() {
                @Override
                public boolean onRequestFocusInDescendants(int i, Rect rect) {
                    // Returning false leaves focus search among descendants to the default
                    // handling.
                    return false;
                }

                @Override
                public void onRequestChildFocus(View view, View focused) {
                    if (view != layout.getFocusedChild()) {
                        if (view.getId() == R.id.details_fragment_root) {
                            slideInGridView();
                        } else if (view.getId() == R.id.video_surface_container) {
                            slideOutGridView();
                            showTitle(false);
                        } else {
                            showTitle(true);
                        }
                    }
                }
            });
        }
        return layout;
    }

    @Override
    public void onDestroyView() {
        // Saved into a field because a view recreated without a new fragment instance gets no
        // bundle; onViewCreated falls back to this copy.
        savedInstanceState = new Bundle();
        onSaveInstanceState(savedInstanceState);
        super.onDestroyView();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onStart() {
        super.onStart();
        if (getRowsSupportFragment() != null) {
            // Alignment and spacing are reapplied on every start. A new scroll listener is added
            // each time, and onStop removes it.
            getRowsSupportFragment().setAlignment(getContext().getResources().getDimensionPixelSize(contentOffset));
            VerticalGridView grid = getRowsSupportFragment().getVerticalGridView();
            grid.setHorizontalSpacing(0);

            scrollListener = new DebouncedScrollListener() {
                @Override
                public void onPositionSettled(int position) {
                    // Example: settling on row 3 pauses image loading, and scrolling back to row 0
                    // resumes it.
                    if (position != 0) {
                        Fresco.getImagePipeline().pause();
                    } else {
                        Fresco.getImagePipeline().resume();
                    }
                }
            };
            grid.addOnScrollListener(scrollListener);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getGridView() != null && scrollListener != null) {
            getGridView().removeOnScrollListener(scrollListener);
        }
        // Resumed unconditionally, so the shared image pipeline is not left paused after this
        // screen stops.
        Fresco.getImagePipeline().resume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = savedInstanceState != null ? savedInstanceState : this.savedInstanceState;
        // The title is hidden only when saved state exists and records titleShow as false; with no
        // state, the title keeps its default.
        if (args != null && !args.getBoolean("titleShow")) {
            setTitleVisible(false);
        }
    }

    @Override
    public View onInflateTitleView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        FullViewTitleView titleView = new FullViewTitleView(getContext(), false);
        // Left padding comes from its own dimension, while top, right and bottom all use
        // browse_grid_padding_left_right.
        int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.browse_grid_padding_left_right);
        titleView.setPadding(getResources().getDimensionPixelSize(R.dimen.title_padding_left),
                horizontalPadding,
                horizontalPadding,
                horizontalPadding);
        return titleView;
    }
}
