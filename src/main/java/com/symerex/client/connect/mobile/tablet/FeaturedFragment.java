/*
 * Shows a featured page as one flat list: each row's title string followed by that row's items,
 * drawn through a presenter registry keyed by item class. loadRows asks the page model for its
 * rows on an IO thread and hands them to showRows or showError on the main thread, while the
 * spinner shows. The items list lives with the fragment, not the view, so a recreated view keeps
 * the rows unless a reload happens. listView doubles as the signal that the view exists, and
 * results that arrive without it are dropped. Loads start when the view is first created with no
 * items, on each onScreenShown, and when a title carries REFRESH_UI.
 */
package com.symerex.client.connect.mobile.tablet;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.mobile.home.RecyclerTabFragment;

import java.util.ArrayList;
import java.util.List;

import app.logging.Logger2;
import app.platform.client.common.lib.featured.model.FeaturedBaseModel;
import app.ui.flow.BaseAppFragment;
import core.list.ListCallbacks;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import ui.list.ContentAdapter;
import ui.list.ItemPresenter;
import ui.list.PresenterRegistry;

/**
 * The Featured tab of the main screen, and the base of the featured pages of services: the rows of
 * a {@link FeaturedBaseModel}, each a title followed by its tiles.
 */
public class FeaturedFragment extends BaseAppFragment {

    public static final String TAG = FeaturedFragment.class.getSimpleName();
    /**
     * A title containing this marker makes onTitleChanged reload the rows.
     */
    public static final String REFRESH_UI = "com.symerex.mobiconnect.REFRESH_UI";

    /**
     * Holds String row titles mixed with the rows' items. The adapter wraps this same list, so
     * changes become visible only after notifyDataSetChanged.
     */
    public final List<Object> items = new ArrayList<>();
    public RecyclerView listView;
    public ContentAdapter adapter;
    public ProgressBar spinner;
    public Subscription subscription;
    private FeaturedBaseModel defaultModel;

    /** The model of the page; the Featured tab uses the base model. */
    public FeaturedBaseModel getFeaturedModel() {
        // Created on first use and then reused; an override can supply the model of another page.
        if (defaultModel == null) {
            defaultModel = new FeaturedBaseModel();
        }
        return defaultModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built in code: a list that fills the frame, with a hidden spinner centred
        // over it.
        FrameLayout root = new FrameLayout(inflater.getContext());
        listView = new RecyclerView(inflater.getContext());
        listView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        root.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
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
        // Items of class ContentData get the tile presenter and String titles get the row-title
        // presenter.
        PresenterRegistry registry = new PresenterRegistry();
        registry.getPresenters().put(ContentData.class, new RecyclerTabFragment.TilePresenter());
        registry.getPresenters().put(String.class, new RowTitlePresenter());
        adapter = new ContentAdapter(items, getActivity(), registry);
        listView.setAdapter(adapter);
        // A view recreated while rows are already held shows them without reloading.
        if (items.isEmpty()) {
            loadRows();
        }
    }

    @Override
    public void onDestroyView() {
        // Drops a pending load so its result is not delivered after the view is gone.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        // Cleared so that loadRows and showRows can tell the view no longer exists.
        listView = null;
        super.onDestroyView();
    }

    public void loadRows() {
        // Cancels an earlier load, so only the newest result reaches showRows.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (listView == null) {
            return;
        }
        loading = true;
        spinner.setVisibility(View.VISIBLE);
        // Fetches on the IO scheduler and delivers on the main thread, where the views can be
        // touched.
        subscription = getFeaturedModel().loadRows()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showRows, this::showError);
    }

    public void showRows(List<FeaturedBaseModel.Row> rows) {
        loading = false;
        // A late result after the view is destroyed is discarded, but loading is still cleared.
        if (listView == null) {
            return;
        }
        spinner.setVisibility(View.GONE);
        // Flattens the rows; for example, rows of 3 and 2 items give 7 entries: title, 3 items,
        // title, 2 items.
        items.clear();
        for (FeaturedBaseModel.Row row : rows) {
            items.add(row.getTitle());
            items.addAll(row.getItems());
        }
        adapter.notifyDataSetChanged();
    }

    public void showError(Throwable error) {
        loading = false;
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.ERROR, "Failed to load the featured rows: {}",
                new Object[]{error});
        // The rows already shown stay as they were; only the spinner is hidden.
        if (spinner != null) {
            spinner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScreenShown() {
        // Reloads each time the screen is shown, replacing the current rows.
        loadRows();
    }

    @Override
    public void onTitleChanged(String title) {
        // A null title is ignored; any title containing the marker triggers a reload.
        if (title != null && title.contains(REFRESH_UI)) {
            loadRows();
        }
    }

    @Override
    public String getScreenName() {
        return "Featured";
    }

    /** A row title. */
    public static class RowTitlePresenter implements ItemPresenter<String, RecyclerView.ViewHolder> {

        @Override
        public void bindViewHolder(String item, RecyclerView.ViewHolder holder, Activity activity, ListCallbacks callbacks) {
            ((TextView) holder.itemView).setText(item);
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            TextView title = new TextView(parent.getContext());
            title.setTypeface(Typeface.DEFAULT_BOLD);
            // Eight density-independent pixels, truncated to whole pixels, so a density of 1.5
            // gives 12 px.
            int padding = (int) (8 * parent.getResources().getDisplayMetrics().density);
            title.setPadding(padding, padding, padding, padding);
            title.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(title) {
            };
        }
    }
}
