package app.ui.details;

import android.os.Bundle;
import android.view.View;

import com.symerex.client.connect.core.datasources.ContentData;

import app.tv.cards.ContentHeaderRow;
import app.tv.cards.ContentRow;
import app.mainmenu.PlaybackSession;
import app.ondemand.EpisodeListSource;
import app.ui.CollectionUtils;
import app.ui.PlaybackStateListener;

import java.util.List;

import l0.u;

import rx.schedulers.Schedulers;

import y.n.c.k;
import y.n.h.n0;
import y.n.h.t;

public abstract class BaseContentFragment extends k {
    public static final String TAG = BaseContentFragment.class.getSimpleName();

    public y.n.h.b rowsAdapter;
    public ContentData content;
    public PlaybackSession presenter;
    public PlaybackStateListener viewHolder;
    public EpisodeListSource dataSource;

    public abstract EpisodeListSource createDataSource();

    public abstract n0 createPresenterSelector();

    public abstract u<ContentData> getContentStream();

    /**
     * Add a list of row items to the adapter.
     *
     * @param title: Header Title
     * @param subTitle: Additional Header Text
     * @param contents: List of Content
     */
    public final void addRows(final String title, final String subTitle, final List<ContentData> contents) {
        // The first item gets a header row carrying the title, and the rest become plain content
        // rows, all appended at the end. Any later item equal to the first also gets a header.
        for (ContentData content: contents) {
            if (contents.get(0).equals(content)) {
                final t header = new t(title);
                // An empty or blank subtitle leaves the header without one.
                if (CollectionUtils.hasText(subTitle)) {
                    header.b = subTitle;
                }
                rowsAdapter.d(rowsAdapter.c_3.size(), new ContentHeaderRow(content, header));
            } else {
                rowsAdapter.d(rowsAdapter.c_3.size(), new ContentRow(content));
            }
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // dataSource and rowsAdapter must exist before subscribing below, because
        // SubscriptionLoader reads both.
        dataSource = createDataSource();
        rowsAdapter = new y.n.h.b(createPresenterSelector());
        A0(rowsAdapter);

        // Work runs on the io scheduler and results are handled on l0.i0.b.a.a().
        // SubscriptionLoader ignores any emitted value and rebuilds rows from dataSource; failures
        // are only logged.
        getContentStream()
                .S()
                .B(Schedulers.io())
                .t(l0.i0.b.a.a())
                .z(new SubscriptionLoader(this), ErrorLogger.INSTANCE);
    }
}
