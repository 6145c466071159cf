/*
 * Turns a channel list into catchup rows, 30 channels per batch. Each load fetches programs for
 * one or more batches on io threads and collects the programs that have already ended for each
 * channel. It then builds a CatchupItem with its own CatchupLoader for each channel and sorts the
 * rows before RowsLoadedAction receives them on the main thread. loadedCount is the shared cursor:
 * it advances as batch observables are built, so the next load continues where the last one
 * stopped, and once it reaches the channel count, load completes at once.
 */
package e.a.a.a.a.catchup;

import android.content.Context;
import android.view.View;

import app.NavHost;
import e.a.a.a.b.o0.Channel;
import e.a.a.a.b.o0.ChannelOrder;
import app.content.loader.PagedLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.PresenterSelector;

import rx.Completable;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CatchupPager extends PagedLoader {
    public static final String TAG = "d0";
    /**
     * Number of catchup channels already given to a batch; it indexes into the key order of
     * channelsById.
     */
    public int loadedCount = 0;
    public final Context context;
    public List<Channel> channels;
    /**
     * Holds only catchup-enabled channels, kept in list order by the LinkedHashMap; every batch
     * takes a slice of its keys.
     */
    public final Map<String, Channel> channelsById;
    public final long anchorTime;
    public final ArrayObjectAdapter adapter;
    /**
     * Extra batches still to merge into the next load; load() counts it down to zero.
     */
    public int batchCount;
    public PresenterSelector rowPresenter;
    public PagerListener listener;

    public CatchupPager(Context context, List<Channel> list, long anchorTime, ArrayObjectAdapter adapter, Channel startChannel, PresenterSelector rowPresenter, PagerListener listener) {
        this.context = context;
        this.channels = list;
        this.channelsById = new LinkedHashMap<>(this.channels.size());
        for (Channel channel : this.channels) {
            if (channel.channelData.is_catchup_enabled) {
                this.channelsById.put(channel.id, channel);
            }
        }
        this.anchorTime = anchorTime;
        this.adapter = adapter;
        // Number of extra batches of 30 channels needed to reach the starting channel.
        this.batchCount = findStartIndex(startChannel.number, this.channels) / 30;
        this.rowPresenter = rowPresenter;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.adapter.size();
    }

    @Override
    public Completable load() {
        // With no catchup channels, the fragment hides its loading state and shows and focuses its
        // empty view instead of loading.
        if (this.channelsById.isEmpty()) {
            CatchupFragment.PagerListenerImpl pagerListener = (CatchupFragment.PagerListenerImpl) this.listener;
            ((NavHost) pagerListener.fragment.host).hideLoading();
            pagerListener.fragment.emptyView.setVisibility(View.VISIBLE);
            pagerListener.fragment.emptyView.setFocusable(true);
            pagerListener.fragment.emptyStateListener.onEmpty();
            return Completable.complete();
        } else if (this.loadedCount >= this.channelsById.size()) {
            return Completable.complete();
        } else {
            // Each batch subscribes on io, so merged batches can run in parallel; the sort that
            // follows restores a fixed row order.
            Observable batchObservable = buildBatchObservable().subscribeOn(Schedulers.io());
            // For example, batchCount 2 merges three batches, covering up to 90 channels.
            while (this.batchCount > 0) {
                batchObservable = Observable.merge(batchObservable, buildBatchObservable().subscribeOn(Schedulers.io()));
                this.batchCount--;
            }
            ChannelOrder channelOrder = new ChannelOrder();
            // Each batch emits one list of rows; flattening and then sorting by channel order
            // yields a single list for RowsLoadedAction.
            return batchObservable.flatMap((Func1<List, Observable>) Observable::from).toSortedList(new RowSortFunction(channelOrder)).observeOn(AndroidSchedulers.mainThread()).doOnNext(new RowsLoadedAction(this)).toCompletable();
        }
    }

    /**
     * Returns the index of the channel with this number, or of the one just before the first
     * larger number, which assumes ascending numbers. For example, numbers 1, 5, 9 with 6 give 1.
     * A number below the first gives 0, one past the end gives the last index, and an empty list
     * gives -1.
     */
    public final int findStartIndex(long number, List<Channel> list) {
        for (int i = 0; i < list.size(); i++) {
            long current = list.get(i).number;
            if (current == number) {
                return i;
            }
            if (current > number) {
                return Math.max(0, i - 1);
            }
        }
        return list.size() - 1;
    }

    public final Observable<List<CatchupItem>> buildBatchObservable() {
        if (this.loadedCount >= this.channelsById.size()) {
            return Observable.empty();
        }
        // loadedCount advances when the observable is built, not when it runs, so consecutive
        // calls take consecutive slices; for example, 70 channels with loadedCount 60 take keys 60
        // to 69.
        int start = this.loadedCount;
        int min = Math.min(start + 30, this.channelsById.size());
        List channelIds = new ArrayList<>(this.channelsById.keySet()).subList(start, min);
        this.loadedCount = channelIds.size() + this.loadedCount;
        // Every channel in the slice gets an empty list up front, and ProgramCollector fills only
        // channels present in this map.
        LinkedHashMap programsByChannel = new LinkedHashMap<>(channelIds.size());
        for (String channelId : (List<String>) channelIds) {
            programsByChannel.put(channelId, new LinkedList<>());
        }
        // Each batch gets a new repository, which is shared by every loader created for that
        // batch's rows.
        CatchupRepository catchupRepository = new CatchupRepository();
        Observable programs = Observable.defer(new ContentFetchCallable(catchupRepository, channelIds, this.anchorTime));
        Observable now = Observable.defer(NowObservableCallable.INSTANCE);
        ProgramCollector collector = new ProgramCollector(programsByChannel);
        // withLatestFrom pairs each program with the current time so the collector can keep the
        // ended ones. After the fetch completes, each map entry becomes a row through
        // ChannelPageMapper, and the rows are gathered into one list.
        return programs.withLatestFrom(now, collector).toCompletable().andThen(Observable.from(programsByChannel.entrySet())).map(new ChannelPageMapper(this, catchupRepository)).toList();
    }

    /**
     * Loads the next batch and, with a pageOffset, the batches up to the one it points at.
     */
    @Override
    public Completable loadNextBatch() {
        // Taking the maximum keeps batches still owed from the start channel, and clearing
        // pageOffset stops it from being applied twice.
        this.batchCount = Math.max(this.batchCount, this.pageOffset);
        this.pageOffset = 0;
        return load();
    }

    /**
     * Has no methods; the code here casts it to CatchupFragment.PagerListenerImpl to reach the
     * fragment.
     */
    public interface PagerListener {
    }
}
