/*
 * Base for rows screens built from an episode source: on view creation it asks the subclass for
 * the data source and presenter selector, builds and installs the rows adapter, then subscribes to
 * the subclass's content stream. Only completion of that stream matters; SubscriptionLoader then
 * rebuilds the rows from the data source's episode lists, and ErrorLogger logs any failure.
 * addRows is the shared way those rows are appended. The subscription lives until the view is
 * destroyed.
 */
package app.ui.details;

import android.os.Bundle;
import android.view.View;

import com.symerex.client.connect.core.datasources.ContentData;

import app.tv.cards.ContentHeaderRow;
import app.tv.cards.ContentRow;
import app.mainmenu.PlaybackSession;
import app.ondemand.EpisodeListSource;
import app.common.CollectionUtils;
import app.PlaybackStateListener;

import java.util.List;

import rx.Observable;
import rx.Subscription;

import rx.schedulers.Schedulers;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.PresenterSelector;

public abstract class BaseContentFragment extends RowsSupportFragment {
    public static final String TAG = BaseContentFragment.class.getSimpleName();

    public ArrayObjectAdapter rowsAdapter;
    public ContentData content;
    public PlaybackSession presenter;
    public PlaybackStateListener viewHolder;
    public EpisodeListSource dataSource;

    /**
     * Kept so onDestroyView can cancel a load that is still running.
     */
    private Subscription contentSubscription;

    public abstract EpisodeListSource createDataSource();

    public abstract PresenterSelector createPresenterSelector();

    public abstract Observable<ContentData> getContentStream();

    /**
     * Add a list of row items to the adapter.
     *
     * @param title: Header Title
     * @param subTitle: Additional Header Text
     * @param contents: List of Content
     */
    public final void addRows(final String title, final String subTitle, final List<ContentData> contents) {
        // The first element gets a header row with the title; the rest are plain rows. Everything
        // is appended at the end, so successive calls stack sections in call order. An empty list
        // adds nothing and never reaches get(0).
        for (ContentData content: contents) {
            if (contents.get(0).equals(content)) {
                final HeaderItem header = new HeaderItem(title);
                // A subtitle without text leaves the header with no description.
                if (CollectionUtils.hasText(subTitle)) {
                    header.setDescription(subTitle);
                }
                rowsAdapter.add(rowsAdapter.size(), new ContentHeaderRow(content, header));
            } else {
                rowsAdapter.add(rowsAdapter.size(), new ContentRow(content));
            }
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // The data source and adapter must exist before subscribing, because SubscriptionLoader
        // reads both when the stream completes.
        dataSource = createDataSource();
        rowsAdapter = new ArrayObjectAdapter(createPresenterSelector());
        setAdapter(rowsAdapter);

        // Work runs on the io scheduler and results are handled on AndroidSchedulers.mainThread().
        // SubscriptionLoader ignores any emitted value and rebuilds rows from dataSource; failures
        // are only logged.
        contentSubscription = getContentStream()
                .toCompletable()
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SubscriptionLoader(this), ErrorLogger.INSTANCE);
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing stops SubscriptionLoader from touching the adapter after the view is gone.
        // Nulling the field makes a second call a no-op.
        if (contentSubscription != null) {
            contentSubscription.unsubscribe();
            contentSubscription = null;
        }
        super.onDestroyView();
    }
}
