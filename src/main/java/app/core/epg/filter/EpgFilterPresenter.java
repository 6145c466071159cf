package app.core.epg.filter;

import android.text.TextUtils;

import com.ncc.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.epg.EpgDmaManager;
import com.symerex.client.connect.core.epg.LiveFilter;
import com.symerex.client.connect.core.ondemand.SearchRequest;

import app.core.util.TimeFormatter;
import app.recents.ChannelRouter;
import app.time.Clock;
import core.epg.EpgFilterSettings;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * Pages the programmes of the selected guide filter category, one two-hour window at a time: first
 * what is on now, then the next windows up to twelve hours ahead. Each window with programmes is
 * emitted as a ProgramWindow.
 */
public class EpgFilterPresenter {
    public static final long WINDOW_SECONDS = 2 * 3600L;
    public static final int MAX_WINDOWS = 6;

    /**
     * The screen showing the windows.
     */
    public interface EpgFilterView {
        /** Shows or hides the "no programmes" message once a window was handled. */
        default void updateEmptyState() {
        }

        /** Shows the rows once there is something in them. */
        default void showInlineContainer() {
        }

        /** A window is being loaded, and the load ended. */
        default void showLoading() {
        }

        default void hideLoading() {
        }
    }

    /**
     * The windows as a source to subscribe to.
     */
    public class Source {
        public Observable<ProgramWindow> loadPrograms() {
            return programWindows;
        }
    }

    public final Source dataSource = new Source();

    public final EpgFilterSettings settings;
    public final EpgFilterView view;
    public final EpgDmaManager dmaManager;
    public PublishSubject<ProgramWindow> subject = PublishSubject.create();
    /**
     * The windows as they load. After a failure the stream ends with the error; a new subscriber
     * (the retry) gets a fresh stream and the failed window is requested again.
     */
    public final Observable<ProgramWindow> programWindows = Observable.defer(this::windows);
    public boolean failed;
    public boolean isLoading;
    public int windowIndex;
    public long firstWindowStart = -1;
    public Subscription subscription;

    public EpgFilterPresenter(EpgFilterSettings settings, EpgFilterView view, EpgDmaManager dmaManager) {
        this.settings = settings;
        this.view = view;
        this.dmaManager = dmaManager;
    }

    public Observable<ProgramWindow> windows() {
        PublishSubject<ProgramWindow> current = subject;
        if (failed) {
            failed = false;
            loadNextPage();
        }
        return current;
    }

    /**
     * Requests the next window, as the list nears its end.
     */
    public void loadData() {
        loadNextPage();
    }

    /** The list was scrolled to its end: the next window is requested. */
    public void onReachedToEndOfList() {
        loadNextPage();
    }

    public boolean hasMore() {
        return windowIndex < MAX_WINDOWS;
    }

    public void loadNextPage() {
        if (isLoading || !hasMore()) {
            return;
        }
        long now = Clock.now();
        if (firstWindowStart < 0) {
            firstWindowStart = now - now % 3600L;
        }
        int index = windowIndex;
        long start = index == 0 ? now : firstWindowStart + index * WINDOW_SECONDS;
        long end = firstWindowStart + (index + 1) * WINDOW_SECONDS;
        isLoading = true;
        view.showLoading();
        subscription = fetchPrograms(start, end)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(programs -> onWindowLoaded(index, start, end, programs), this::onWindowFailed);
    }

    public Observable<List<ContentData>> fetchPrograms(long start, long end) {
        SearchRequest request = new SearchRequest();
        request.addRefType(SearchRequest.RefType.PROGRAM);
        request.paged = false;
        LiveFilter filter = settings.selectedCategory;
        if (filter != null) {
            if (filter.category != null && !filter.category.isEmpty()) {
                request.setParam("category", TextUtils.join(",", filter.category));
            }
            if (filter.genre_list != null && !filter.genre_list.isEmpty()) {
                request.setParam("genre", TextUtils.join(",", filter.genre_list));
            }
        }
        request.setParam("start_time", String.valueOf(start));
        request.setParam("end_time", String.valueOf(end));
        String region = dmaManager != null ? dmaManager.getRegion() : null;
        if (!TextUtils.isEmpty(region)) {
            request.setParam("region", region);
        }
        return ChannelRouter.getDataSource(ContentDataSource.Type.LIVE).load(request).toList();
    }

    public void onWindowLoaded(int index, long start, long end, List<ContentData> programs) {
        windowIndex = index + 1;
        isLoading = false;
        if (!programs.isEmpty()) {
            String title = index == 0
                    ? AppManager.getContext().getString(R.string.guide_now)
                    : TimeFormatter.formatTimeRange(start * 1000L, end * 1000L);
            subject.onNext(new ProgramWindow(title, programs));
            view.showInlineContainer();
        }
        // after the window is handed on, so the screen's empty check sees its programmes
        view.hideLoading();
        view.updateEmptyState();
    }

    public void onWindowFailed(Throwable error) {
        isLoading = false;
        view.hideLoading();
        PublishSubject<ProgramWindow> failedStream = subject;
        subject = PublishSubject.create();
        failed = true;
        failedStream.onError(error);
    }

    public void release() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
