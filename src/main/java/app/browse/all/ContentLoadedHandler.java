/*
 * Runs when the first content load succeeds: it ends the loading state, hides the empty view and
 * adds the loaded rows. It then builds a ContentPaginator from the source spec's data source and
 * load arguments, sharing the fragment's rows adapter, items and content adapter so later pages
 * extend the same rows.
 */
package app.browse.all;

import android.view.View;

import com.symerex.client.connect.core.datasources.ContentDataSource;

import java.util.List;

public final class ContentLoadedHandler implements rx.functions.Action1 {


    public final BrowseBaseFragment fragment;

    public ContentLoadedHandler(BrowseBaseFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void call(Object list) {
        BrowseBaseFragment fragment1 = this.fragment;
        List contents = (List) list;

        fragment1.setLoading(false);
        fragment1.emptyView.setVisibility(View.GONE);
        fragment1.addContentRows(contents);
        ContentDataSource contentDataSource = fragment1.sourceSpec.dataSource;
        Object obj = fragment1.sourceSpec.loadArgs;
        fragment1.impressionTracker = new ContentPaginator(contentDataSource, obj, fragment1.rowsAdapter, fragment1, fragment1.contentItems, fragment1.contentAdapter);
        // The offset is copied after addContentRows has run, so the paginator uses the fragment's
        // offset as it stands at that point.
        fragment1.impressionTracker.rowOffset = fragment1.rowOffset;
    }
}
