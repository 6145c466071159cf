package app.epg;

import android.content.Context;

import com.symerex.client.connect.core.epg.EpgDmaManager;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.data.ChannelData;
import com.symerex.client.rest.data.ProgramData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.location.IpLocationManager;
import app.time.Clock;
import e.a.a.a.b.o0.Channel;
import rx.Completable;
import rx.Single;

/**
 * The programme guide as the app keeps it: the channel line-up and the programmes around now,
 * loaded from the guide service by {@link #refresh()} and read from memory afterwards.
 */
public class EpgRepositoryImpl {

    /** How far before and after now the programmes are kept, in seconds. */
    public static final long WINDOW_BEFORE_SECONDS = 3600L;
    public static final long WINDOW_AFTER_SECONDS = 4 * 3600L;

    /** Loads the guide when it has not been loaded yet. */
    public class DataSource {
        /** Loads the guide now, on the calling thread, unless it is loaded. */
        public void ensureLoaded() {
            if (!isLoaded()) {
                refresh().await();
            }
        }
    }

    /** The line-up as a stream. */
    public class ContentStore {
        /** The channels, after loading the guide when it is not loaded yet. */
        public Single<List<Channel>> observeAll() {
            Completable load = isLoaded() ? Completable.complete() : refresh();
            return load.andThen(Single.fromCallable(EpgRepositoryImpl.this::getChannels));
        }
    }

    public final Context context;
    public final GuideAPI guideApi;
    public final LoginController loginController;
    public final IpLocationManager ipLocationManager;
    public final EpgDmaManager dmaManager;
    public final ProfileManager profileManager;
    public final DataSource dataSource = new DataSource();

    private final ContentStore contentStore = new ContentStore();
    private volatile Map<String, Channel> channelsById = Collections.emptyMap();
    private volatile Map<String, List<ProgramData>> programsByChannel = Collections.emptyMap();
    private volatile boolean loaded;

    public EpgRepositoryImpl(Context context, GuideAPI guideApi, LoginController loginController,
                             IpLocationManager ipLocationManager, EpgDmaManager dmaManager, ProfileManager profileManager) {
        this.context = context;
        this.guideApi = guideApi;
        this.loginController = loginController;
        this.ipLocationManager = ipLocationManager;
        this.dmaManager = dmaManager;
        this.profileManager = profileManager;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Loads the line-up and the programmes around now. */
    public Completable refresh() {
        return guideApi.getChannels().toSingle().flatMap(response -> {
            Map<String, Channel> channels = new LinkedHashMap<>();
            if (response.channels != null) {
                List<ChannelData> sorted = new ArrayList<>(response.channels);
                Collections.sort(sorted, (a, b) -> Long.compare(a.number, b.number));
                for (ChannelData data : sorted) {
                    channels.put(data.id, new Channel(data));
                }
            }
            channelsById = channels;
            long now = Clock.now();
            long start = now - WINDOW_BEFORE_SECONDS;
            long end = now + WINDOW_AFTER_SECONDS;
            // the guide service takes epoch seconds, as the programmes carry them
            return guideApi.getPrograms(null, start, end).toSingle();
        }).doOnSuccess(response -> {
            Map<String, List<ProgramData>> programs = new HashMap<>();
            for (ProgramData program : response.programs) {
                List<ProgramData> list = programs.get(program.channel_id);
                if (list == null) {
                    list = new ArrayList<>();
                    programs.put(program.channel_id, list);
                }
                list.add(program);
            }
            for (List<ProgramData> list : programs.values()) {
                Collections.sort(list, (a, b) -> Long.compare(a.start_time, b.start_time));
            }
            programsByChannel = programs;
            loaded = true;
        }).toCompletable();
    }

    public ContentStore getContentStore() {
        return contentStore;
    }

    /** The channels in number order. */
    public List<Channel> getChannels() {
        return new ArrayList<>(channelsById.values());
    }

    public Channel getChannel(String channelId) {
        return channelId == null ? null : channelsById.get(channelId);
    }

    /** The channel in the line-up of the mode (the line-up held is that of the current region). */
    public Channel getChannel(String channelId, EpgDmaManager.EpgDmaMode mode) {
        return getChannel(channelId);
    }

    public Channel findChannel(String channelId) {
        return getChannel(channelId);
    }

    public Channel findChannel(String channelId, EpgDmaManager.EpgDmaMode mode) {
        return getChannel(channelId, mode);
    }

    /** The programme on air now on the channel; null when the guide has none. */
    public ProgramData getCurrentProgram(String channelId) {
        List<ProgramData> programs = channelId == null ? null : programsByChannel.get(channelId);
        if (programs == null) {
            return null;
        }
        long now = Clock.now();
        for (ProgramData program : programs) {
            if (program.start_time <= now && now < program.end_time) {
                return program;
            }
        }
        return null;
    }
}
