package app.recents.di.search;

import com.symerex.client.connect.core.datasources.ContentDataSource;

import app.recents.ChannelRouter;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * What a search model needs: the source it searches and the schedulers it works and reports on.
 */
public class SearchDependencies {

    public ContentDataSource getSearchSource() {
        return ChannelRouter.getDataSource(ContentDataSource.Type.FULL_SEARCH_QUERY);
    }

    public Scheduler getWorkScheduler() {
        return Schedulers.io();
    }

    public Scheduler getResultScheduler() {
        return AndroidSchedulers.mainThread();
    }
}
