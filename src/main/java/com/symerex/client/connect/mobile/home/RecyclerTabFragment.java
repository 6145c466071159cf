package com.symerex.client.connect.mobile.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.util.FrescoImage;

import java.util.ArrayList;
import java.util.List;

import app.logging.Logger2;
import app.playback.flow.PlaybackFlowController;
import app.sources.ContentSourceHolder;
import app.sources.resolver.ContentSourceResolver;
import app.ui.flow.BaseAppFragment;
import core.list.ListCallbacks;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import ui.list.ContentAdapter;
import ui.list.ItemPresenter;

/**
 * A tab of the main screen that shows one content source as a grid of tiles. The source is given
 * as a section key and URL (see {@link ContentSourceResolver}); a tapped tile is resolved for
 * playback. The grid is reloaded when the tab is shown again after a long time and on a refresh.
 */
public class RecyclerTabFragment extends BaseAppFragment {

    public static final String TAG = RecyclerTabFragment.class.getSimpleName();
    public static final String ARG_TITLE = "tab_title";
    public static final String ARG_SOURCE_KEY = "tab_source_key";
    public static final String ARG_SOURCE_URL = "tab_source_url";
    public static final String REFRESH_UI = "com.symerex.mobiconnect.REFRESH_UI";

    public final List<ContentData> items = new ArrayList<>();
    public RecyclerView gridView;
    public ContentAdapter contentAdapter;
    public ProgressBar spinner;
    public TextView emptyView;
    /** The position the grid scrolls to after the next load. */
    public int scrollPosition;
    public Subscription subscription;

    public static RecyclerTabFragment newInstance(String title, String sourceKey, String sourceUrl) {
        RecyclerTabFragment fragment = new RecyclerTabFragment();
        fragment.setArguments(arguments(title, sourceKey, sourceUrl));
        return fragment;
    }

    public static Bundle arguments(String title, String sourceKey, String sourceUrl) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_SOURCE_KEY, sourceKey);
        args.putString(ARG_SOURCE_URL, sourceUrl);
        return args;
    }

    /** The source of the tab, or null when its arguments name no known source. */
    public ContentSourceHolder createSource() {
        Bundle args = getArguments();
        if (args == null) {
            return null;
        }
        String key = args.getString(ARG_SOURCE_KEY, "");
        return new ContentSourceResolver().resolve(key, args.getString(ARG_SOURCE_URL));
    }

    /** The items of the source, in the order they are shown. */
    public Observable<ContentData> loadContent(ContentSourceHolder holder) {
        ContentDataSource source = holder.dataSource;
        return source.fetch(holder.requestParams);
    }

    public int getSpanCount() {
        return 2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        gridView = new RecyclerView(inflater.getContext());
        gridView.setLayoutManager(new GridLayoutManager(inflater.getContext(), getSpanCount()));
        root.addView(gridView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView = new TextView(inflater.getContext());
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        spinner = new ProgressBar(inflater.getContext());
        spinner.setVisibility(View.GONE);
        root.addView(spinner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentAdapter = new ContentAdapter(items, getActivity(), new TilePresenter());
        gridView.setAdapter(contentAdapter);
        if (items.isEmpty()) {
            reloadGrid();
        }
    }

    @Override
    public void onDestroyView() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        gridView = null;
        super.onDestroyView();
    }

    /** Loads the source again from its first item. */
    public void reloadGrid() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        if (gridView == null) {
            return;
        }
        int removed = items.size();
        items.clear();
        contentAdapter.notifyItemRangeRemoved(0, removed);
        ContentSourceHolder holder = createSource();
        if (holder == null) {
            showEmpty();
            return;
        }
        loading = true;
        spinner.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        subscription = loadContent(holder)
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showItems, this::showError);
    }

    public void showItems(List<ContentData> loaded) {
        loading = false;
        if (gridView == null) {
            return;
        }
        spinner.setVisibility(View.GONE);
        items.clear();
        items.addAll(loaded);
        contentAdapter.notifyDataSetChanged();
        if (items.isEmpty()) {
            showEmpty();
        } else if (scrollPosition > 0 && scrollPosition < items.size()) {
            gridView.scrollToPosition(scrollPosition);
        }
    }

    public void showError(Throwable error) {
        loading = false;
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.ERROR, "Failed to load tab {}: {}",
                new Object[]{getScreenName(), error});
        if (gridView != null) {
            spinner.setVisibility(View.GONE);
            showEmpty();
        }
    }

    public void showEmpty() {
        if (emptyView != null) {
            emptyView.setText("No content available");
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public ContentAdapter getAdapter() {
        return contentAdapter;
    }

    @Override
    public void onScreenShown() {
        reloadGrid();
    }

    @Override
    public void onTitleChanged(String title) {
        if (title != null && title.contains(REFRESH_UI)) {
            reloadGrid();
        } else if (contentAdapter != null) {
            contentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getScreenName() {
        Bundle args = getArguments();
        String title = args != null ? args.getString(ARG_TITLE) : null;
        return title != null ? title : getClass().getSimpleName();
    }

    /** A tile: the item's image over its title; a tap resolves the item for playback. */
    public static class TilePresenter implements ItemPresenter<ContentData, TilePresenter.TileViewHolder> {

        @Override
        public void bindViewHolder(ContentData item, TileViewHolder holder, Activity activity, ListCallbacks callbacks) {
            holder.title.setText(item.getTitle());
            FrescoImage.Builder imageBuilder = new FrescoImage.Builder(holder.image);
            imageBuilder.setData(item);
            imageBuilder.setSize(2).load();
            holder.itemView.setOnClickListener(v -> {
                if (activity != null) {
                    PlaybackFlowController.resolvePlayback(activity, item);
                }
            });
        }

        @Override
        public TileViewHolder createViewHolder(ViewGroup parent) {
            LinearLayout tile = new LinearLayout(parent.getContext());
            tile.setOrientation(LinearLayout.VERTICAL);
            int padding = (int) (4 * parent.getResources().getDisplayMetrics().density);
            tile.setPadding(padding, padding, padding, padding);
            SimpleDraweeView image = new SimpleDraweeView(parent.getContext());
            image.setBackgroundColor(0xFF333333);
            tile.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (90 * parent.getResources().getDisplayMetrics().density)));
            TextView title = new TextView(parent.getContext());
            title.setMaxLines(2);
            tile.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            tile.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new TileViewHolder(tile, image, title);
        }

        public static class TileViewHolder extends RecyclerView.ViewHolder {
            public final SimpleDraweeView image;
            public final TextView title;

            public TileViewHolder(View itemView, SimpleDraweeView image, TextView title) {
                super(itemView);
                this.image = image;
                this.title = title;
            }
        }
    }
}
