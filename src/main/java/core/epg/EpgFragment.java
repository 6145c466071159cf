/*
 * Shows the programme guide in one EpgContentView, which serves as grid, guide view and content
 * view at once. Once the view exists, refreshData runs on the main-thread handler. It fetches the
 * channels, keeps those that have a guide, fetches their programmes for a window from now, and
 * hands both to showData, which fills the grid and tells the listener. Each refreshData call
 * cancels any pending rerun and the previous request, then posts itself again five minutes later,
 * so at most one refresh waits in the handler. onDestroyView stops that cycle and drops the
 * request in flight.
 */
package core.epg;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.epg.EpgContentView;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.data.ChannelData;
import com.symerex.client.rest.data.ProgramData;

import app.client.core.ui.common.playback.PlaybackSession;
import app.core.epg.EpgView;
import app.logging.Logger2;
import app.time.Clock;
import e.a.a.a.b.o0.Channel;
import e.a.a.a.b.o0.ChannelOrder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The programme guide: the channel lineup with what is on now and next, from the guide service.
 * It refreshes itself every few minutes while shown; a click on a channel reports its programme.
 */
public class EpgFragment extends Fragment {
    public static final String TAG = "EpgFragment";
    public static final long GUIDE_HOURS = 4;
    /**
     * 300000 ms, five minutes between loads; refreshData reposts itself with this delay even when
     * a load fails.
     */
    public static final long REFRESH_MILLIS = 5 * 60 * 1000L;

    /**
     * Told what the user does in the guide and when its data changes.
     */
    public interface EpgFragmentListener {
        boolean isFiltered();

        void onProgramClick(PlaybackSession program);

        void onChannelSelected(Channel channel);

        void onChannelsLoaded(List<Channel> channels);

        void onRefresh();
    }

    /**
     * The channels shown, and the position of the one selected.
     */
    public static class ChannelList {
        public int position;
        public List<Channel> channels = new ArrayList<>();
    }

    public EpgFragmentListener listener;
    public EpgGrid grid;
    public EpgView epgView;
    public View contentView;
    public final ChannelList channelList = new ChannelList();
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posting and removing this one instance is how the handler keeps a single pending refresh.
     */
    public final Runnable refreshRunnable = this::refreshData;
    /** Reload even what is already loaded on the next refresh (for example after a lineup change). */
    public boolean forceReload;
    /**
     * refresh() starts a load only while this or forceReload is true, and clears this flag when it
     * does.
     */
    public boolean needsRefresh;
    public Subscription subscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EpgContentView view = new EpgContentView(inflater.getContext());
        view.rowClickListener = new EpgContentView.OnRowClickListener() {
            @Override
            public void onRowClicked(Channel channel, ProgramData current) {
                // A row without a current programme opens nothing; otherwise the programme's name,
                // start and duration go with the channel id into the session.
                if (listener != null && current != null) {
                    listener.onProgramClick(new PlaybackSession(current.name, channel.id, current.start_time, current.duration));
                }
            }

            @Override
            public void onRowSelected(Channel channel) {
                // indexOf gives -1 when the channel is not in the last loaded list.
                channelList.position = channelList.channels.indexOf(channel);
                if (listener != null) {
                    listener.onChannelSelected(channel);
                }
            }
        };
        grid = view;
        epgView = view;
        contentView = view;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load runs at once; later ones follow from refreshData's own repost.
        startRefresh();
    }

    @Override
    public void onDestroyView() {
        // Without this the handler would keep running refreshData for a fragment whose view is
        // gone, and a late response could still reach showData.
        handler.removeCallbacks(refreshRunnable);
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        super.onDestroyView();
    }

    /**
     * Loads now and then every few minutes.
     */
    public void startRefresh() {
        handler.removeCallbacks(refreshRunnable);
        handler.post(refreshRunnable);
    }

    /**
     * Loads again when a change asked for it.
     */
    public void refresh() {
        // forceReload is not cleared here; refreshData clears it when the load begins.
        if (needsRefresh || forceReload) {
            needsRefresh = false;
            startRefresh();
        }
    }

    public void scrollToChannel(int position) {
        if (grid != null) {
            grid.scrollToPosition(position);
        }
    }

    /**
     * Loads the lineup and the programmes of the next hours, then schedules the next refresh.
     */
    public void refreshData() {
        // Removes a pending rerun so that a manual refresh does not leave two cycles queued.
        handler.removeCallbacks(refreshRunnable);
        // Drops the previous request so that a slower, older response cannot arrive after this one
        // and overwrite the newer data.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        forceReload = false;
        GuideAPI api = AppManager.startupManager.getGuideApi();
        long start = Clock.now();
        // The window passed to getPrograms: with GUIDE_HOURS 4, end is start plus 14400 in
        // Clock.now()'s unit.
        long end = start + GUIDE_HOURS * 3600L;
        // Both requests run on an io thread and showData runs on the main thread. An empty lineup
        // skips the programmes request and shows an empty map. A failure is only logged, so the
        // grid keeps what it showed before.
        subscription = api.getChannels()
                .map(response -> toChannels(response.channels))
                .flatMap(channels -> channels.isEmpty()
                        ? Observable.just(new GuideData(channels, Collections.emptyMap()))
                        : api.getPrograms(channelIds(channels), start, end)
                                .map(response -> new GuideData(channels, byChannel(response.programs))))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showData, error -> Logger2.getInstance().log(TAG, EventConstants.LogLevel.ERROR,
                        "Guide load failed: {}", error.getMessage()));
        handler.postDelayed(refreshRunnable, REFRESH_MILLIS);
    }

    public void showData(GuideData data) {
        channelList.channels = data.channels;
        if (grid != null) {
            grid.setData(data.channels, data.programs);
        }
        if (listener != null) {
            listener.onChannelsLoaded(data.channels);
            listener.onRefresh();
        }
    }

    public static List<Channel> toChannels(List<ChannelData> channelData) {
        List<Channel> channels = new ArrayList<>();
        // A null list yields an empty lineup; channels without a guide are left out before the
        // rest are sorted with ChannelOrder.
        if (channelData != null) {
            for (ChannelData data : channelData) {
                if (data.has_guide) {
                    channels.add(new Channel(data));
                }
            }
        }
        Collections.sort(channels, new ChannelOrder());
        return channels;
    }

    public static String channelIds(List<Channel> channels) {
        List<String> ids = new ArrayList<>();
        for (Channel channel : channels) {
            ids.add(channel.id);
        }
        // Joins the ids with commas in lineup order; channels a and b give "a,b".
        return TextUtils.join(",", ids);
    }

    /**
     * Groups programmes by channel_id, keeping channels in order of first appearance, then sorts
     * each list by start_time. Programmes (c1, 200), (c2, 100) and (c1, 50) give c1: [50, 200] and
     * c2: [100].
     */
    public static Map<String, List<ProgramData>> byChannel(List<ProgramData> programs) {
        Map<String, List<ProgramData>> map = new LinkedHashMap<>();
        for (ProgramData program : programs) {
            List<ProgramData> list = map.get(program.channel_id);
            if (list == null) {
                list = new ArrayList<>();
                map.put(program.channel_id, list);
            }
            list.add(program);
        }
        for (List<ProgramData> list : map.values()) {
            Collections.sort(list, (a, b) -> Long.compare(a.start_time, b.start_time));
        }
        return map;
    }

    /**
     * The lineup and its programmes by channel id.
     */
    public static class GuideData {
        public final List<Channel> channels;
        public final Map<String, List<ProgramData>> programs;

        public GuideData(List<Channel> channels, Map<String, List<ProgramData>> programs) {
            this.channels = channels;
            this.programs = programs;
        }
    }
}
