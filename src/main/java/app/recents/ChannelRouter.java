/*
 * Converts server records (channels, programmes, recordings, series recordings, VODs, series,
 * shared titles, search hits and aggregator tiles) into ContentData. Most converters start from
 * base(), which stamps the type, ids and creation time, and then fill in the fields of their kind.
 * loadData and loadDataBySharedId wrap guide-service calls in a Single, map each response through
 * those converters and finish with keepOrigin, which carries over the caller's source and
 * bookmark. The nested data sources fetch pages of rows from search, aggregator tiles or shared
 * titles. The class is never instantiated, holds no state, and its last part is a set of view and
 * activity helpers.
 */
package app.recents;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.aggregator.rest.Tile;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.data.ImageData;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.ProgramResponse;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.rest.data.SearchDetailsResponse;
import com.symerex.client.rest.data.SearchHitDetails;
import com.symerex.client.rest.data.SeriesData;
import com.symerex.client.rest.data.SeriesRecording;
import com.symerex.client.rest.data.SeriesResponse;
import com.symerex.client.rest.data.VideoOnDemandData;
import com.symerex.client.rest.data.sharedref.SharedRef;
import com.symerex.client.rest.data.sharedref.SharedRefDetailsResponse;
import com.symerex.client.rest.data.sharedref.SharedRefMemberAsset;
import com.symerex.client.rest.diagcodes.DiagnosticCodeProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.common.CollectionUtils;
import app.content.RecentlyRecordedDataSource;
import app.di.AppComponent;
import app.logging.Logger2;
import app.ondemand.ContentHolder;
import app.ondemand.EpisodeLoader;
import app.ondemand.MovieLoader;
import app.sections.model.SectionsModel;
import app.time.Clock;
import e.a.a.a.b.inline.InlineInfoExtras;
import e.a.a.a.b.inline.InlineInfoModel;
import e.a.a.a.b.o0.Channel;
import rx.Observable;
import rx.Single;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Turns what the server sends (channels, programmes, recordings, assets, search hits, tiles)
 * into the {@link ContentData} items the screens show, loads items and their details from the
 * guide service, and hands out the content data sources the rows load from. Also holds the small
 * view and activity helpers the screens share.
 */
public final class ChannelRouter {

    public static final String TAG = "ChannelRouter";

    private ChannelRouter() {
    }

    // region conversion

    private static ContentData base(ContentData.Type type, String refType, String id) {
        // id, contentId and refId all get the same id, and source repeats refType. timestamp is
        // the time of conversion, so converting the same record twice gives two different
        // timestamps. loaded is left for each caller to set.
        ContentData data = new ContentData(type);
        data.id = id;
        data.contentId = id;
        data.refType = refType;
        data.refId = id;
        data.source = refType;
        data.timestamp = Clock.now();
        return data;
    }

    private static boolean isMovieCategory(List<String> categories) {
        // The literal comes first, so a null normalized category simply counts as not a movie.
        return "movies".equals(CollectionUtils.normalizeCategory(categories));
    }

    public static ContentData toContentData(Channel channel) {
        ContentData data = base(ContentData.Type.CHANNEL, "channel", channel.id);
        data.channel = channel;
        data.mediaId = channel.mediaId;
        data.name = channel.name;
        data.title = channel.name;
        // A channel item gets a single "thumbnail" image, and only when the channel has an image
        // id.
        if (channel.imageId != null) {
            data.images.add(new ImageData(channel.imageId, channel.imageVersion, "thumbnail"));
        }
        data.loaded = true;
        return data;
    }

    /**
     * This and the next two methods delegate to toContentData(Channel), so each call builds a
     * fresh item.
     */
    public static ContentData fromChannel(Channel channel) {
        return toContentData(channel);
    }

    public static ContentData channelToContentData(Channel channel) {
        return toContentData(channel);
    }

    /** The item that plays the channel. */
    public static ContentData route(Channel channel) {
        return toContentData(channel);
    }

    public static ContentData toContentData(ProgramData program) {
        ContentData data = base(ContentData.Type.PROGRAM, "program", program.id);
        data.setProgram(program);
        // The channel is looked up by the programme's channel_id in the shared channel store, not
        // taken from the programme record.
        data.channel = AppManager.models.getChannelStore().getChannel(program.channel_id);
        data.name = program.name;
        data.description = program.description;
        data.seriesId = program.series_id;
        boolean movie = isMovieCategory(program.category);
        data.contentType = movie ? ContentData.ContentType.MOVIE : ContentData.ContentType.EPISODE;
        // Episodes with a series name show the series as title and the episode name as subtitle,
        // e.g. series "Night News" and name "Part 2" give title "Night News" and subtitle "Part
        // 2". Movies, and episodes without a series name, show their own name with the year as
        // subtitle.
        if (!movie && CollectionUtils.isNotEmpty(program.series_name)) {
            data.title = program.series_name;
            data.subtitle = program.name;
        } else {
            data.title = program.name;
            data.subtitle = program.year;
        }
        data.startTime = program.start_time;
        data.loaded = true;
        return data;
    }

    /** The same item (lets callers convert whatever a session holds). */
    public static ContentData toContentData(ContentData content) {
        return content;
    }

    public static ContentData toContentData(Recording recording) {
        return fromIndividualRecording(recording);
    }

    public static ContentData fromRecording(Recording recording) {
        return fromIndividualRecording(recording);
    }

    public static ContentData fromIndividualRecording(Recording recording) {
        ContentData data = base(ContentData.Type.INDIVIDUAL_RECORDING, "recording", recording.id);
        data.setRecording(recording);
        // The media id is the recording id; RecordingPlayerParams later switches to the channel's
        // stream when a channel is known.
        data.mediaId = recording.id;
        data.name = recording.name;
        data.seriesId = recording.series_id;
        data.sharedId = recording.shared_ref_id;
        boolean movie = isMovieCategory(recording.category);
        data.contentType = movie ? ContentData.ContentType.MOVIE : ContentData.ContentType.EPISODE;
        if (!movie && CollectionUtils.isNotEmpty(recording.series_name)) {
            data.title = recording.series_name;
            data.subtitle = recording.name;
        } else {
            // Unlike programmes and VODs, a recording shown under its own name gets no year
            // subtitle.
            data.title = recording.name;
        }
        // The recording's own start, which need not equal the start_time of the programme
        // recorded.
        data.startTime = recording.recording_start_time;
        // the programme recorded, read by the season lists and cards of recordings
        data.programData = recordedProgram(recording);
        data.loaded = true;
        return data;
    }

    /** The programme a recording recorded, from the recording's own fields. */
    static ProgramData recordedProgram(Recording recording) {
        // Only the programme fields copied below are filled; any other field keeps ProgramData's
        // default.
        ProgramData program = new ProgramData();
        program.id = recording.program_id;
        program.name = recording.name;
        program.channel_id = recording.channel_id;
        program.start_time = recording.start_time;
        program.end_time = recording.end_time;
        // Derived from the programme's scheduled start and end, not the recording's, e.g. start
        // 1000 and end 4600 give 3600 in the same unit.
        program.duration = recording.end_time - recording.start_time;
        program.series_id = recording.series_id;
        program.series_name = recording.series_name;
        program.season_number = recording.season_number;
        program.episode_number = recording.episode_number;
        program.child_protection_rating = recording.child_protection_rating;
        program.category = recording.category;
        return program;
    }

    public static ContentData fromSeriesRecording(SeriesRecording seriesRecording) {
        ContentData data = base(ContentData.Type.SERIES_RECORDING, "series_recording", seriesRecording.id);
        data.seriesId = seriesRecording.series_id;
        data.name = seriesRecording.series_name;
        data.title = seriesRecording.series_name;
        // Both lists are copied, so editing the item's lists leaves the SeriesRecording's lists
        // untouched; a null list would make the ArrayList constructor throw.
        data.categories = new ArrayList<>(seriesRecording.category);
        data.images = new ArrayList<>(seriesRecording.images);
        data.contentType = ContentData.ContentType.EPISODE;
        data.loaded = true;
        return data;
    }

    public static ContentData fromVod(VideoOnDemandData vod) {
        ContentData data = base(ContentData.Type.VOD, "vod", vod.id);
        data.setVod(vod);
        data.mediaId = vod.id;
        data.name = vod.name;
        data.description = vod.description;
        data.seriesId = vod.series_id;
        boolean movie = isMovieCategory(vod.category);
        data.contentType = movie ? ContentData.ContentType.MOVIE : ContentData.ContentType.EPISODE;
        if (!movie && CollectionUtils.isNotEmpty(vod.series_name)) {
            data.title = vod.series_name;
            data.subtitle = vod.name;
        } else {
            data.title = vod.name;
            data.subtitle = vod.year;
        }
        data.loaded = true;
        return data;
    }

    public static ContentData fromSeries(SeriesData series) {
        ContentData data = base(ContentData.Type.SERIES, "series", series.id);
        data.seriesData = series;
        data.seriesId = series.id;
        data.name = series.name;
        data.title = series.name;
        data.description = series.description;
        data.contentType = ContentData.ContentType.EPISODE;
        data.loaded = true;
        return data;
    }

    /** A shared title with its assets as children; the first asset gives the item its data. */
    public static ContentData fromSharedRef(SharedRef sharedRef) {
        // Assets that are neither programme nor VOD are skipped. The first kept asset fills
        // programme, VOD, content type, series and description, and the null check stops any later
        // child from overwriting them. The child's title is used only when the shared title's own
        // title is empty.
        ContentData data = base(ContentData.Type.SHARED_REF, "shared_ref", sharedRef.id);
        data.sharedId = sharedRef.id;
        data.title = sharedRef.title;
        data.name = sharedRef.title;
        for (SharedRefMemberAsset member : sharedRef.assets) {
            ContentData child = fromAsset(member);
            if (child == null) {
                continue;
            }
            child.sharedId = sharedRef.id;
            data.children.add(child);
            if (data.program == null && data.vod == null) {
                data.setProgram(child.program);
                data.setVod(child.vod);
                data.contentType = child.contentType;
                data.seriesId = child.seriesId;
                data.description = child.description;
                if (CollectionUtils.isEmpty(data.title)) {
                    data.title = child.title;
                }
            }
        }
        data.loaded = true;
        return data;
    }

    private static ContentData fromAsset(SharedRefMemberAsset member) {
        // A programme wins over a VOD when an asset holds both.
        if (member.asset.program != null) {
            return toContentData(member.asset.program);
        }
        if (member.asset.vod != null) {
            return fromVod(member.asset.vod);
        }
        return null;
    }

    /** The item a search hit found. */
    public static ContentData fromSearchHit(SearchHitDetails hit) {
        // An explicit ref_type match is tried first, case-insensitively. Without one, a VOD or
        // series is used only when the programme id is empty, else the programme is converted, so
        // result.program must be non-null once the ref_type checks fail. E.g. ref_type "program"
        // with a VOD and program id "" gives the VOD item.
        SearchHitDetails.Result result = hit.result;
        if ("vod".equalsIgnoreCase(result.ref_type) && result.vod != null) {
            return fromVod(result.vod);
        }
        if ("series".equalsIgnoreCase(result.ref_type) && result.series != null) {
            return fromSeries(result.series);
        }
        if ("channel".equalsIgnoreCase(result.ref_type) && result.channel != null) {
            return toContentData(new Channel(result.channel));
        }
        if (result.vod != null && CollectionUtils.isEmpty(result.program.id)) {
            return fromVod(result.vod);
        }
        if (result.series != null && CollectionUtils.isEmpty(result.program.id)) {
            return fromSeries(result.series);
        }
        return toContentData(result.program);
    }

    /** An item of an aggregator (marketing) row. */
    public static ContentData toContentData(Tile tile) {
        // A null ref_type becomes "" and maps to PROGRAM, like any unknown value. The switch
        // matches lowercase, but base() gets refType as sent, so "VOD" gives Type.VOD with refType
        // "VOD".
        String refType = tile.ref_type != null ? tile.ref_type : "";
        ContentData.Type type;
        switch (refType.toLowerCase()) {
            case "channel":
                type = ContentData.Type.CHANNEL;
                break;
            case "vod":
                type = ContentData.Type.VOD;
                break;
            case "series":
                type = ContentData.Type.SERIES;
                break;
            case "shared_ref":
                type = ContentData.Type.SHARED_REF;
                break;
            case "network":
                type = ContentData.Type.NETWORK;
                break;
            case "recording":
                type = ContentData.Type.INDIVIDUAL_RECORDING;
                break;
            default:
                type = ContentData.Type.PROGRAM;
                break;
        }
        ContentData data = base(type, refType, tile.ref_id);
        data.title = tile.title;
        data.name = tile.title;
        data.description = tile.description;
        data.seriesId = tile.series_id;
        data.sharedId = tile.shared_ref_id;
        data.startTime = tile.start_time;
        // The tile's image list is copied; the item keeps only the tile's summary fields and is
        // not marked loaded here.
        data.images = new ArrayList<>(tile.images);
        return data;
    }

    /** Whether the value is there (for filtering streams). */
    public static boolean isNonNull(Object value) {
        return value != null;
    }

    /** The "See More" item that ends a row that has more items than it shows. */
    public static ContentData createSeeMoreItem(String title, String name) {
        // Built without base(), so it has no refId, source or timestamp, and its id is its name.
        ContentData data = new ContentData(ContentData.Type.ACTION_BUTTON);
        data.title = title;
        data.subtitle = title;
        data.name = name;
        data.id = name;
        data.loaded = true;
        return data;
    }

    // endregion

    // region reading items

    /** The first image of the type among the item's images, or null. */
    public static ImageData findImage(String type, ContentData content) {
        // The type match ignores case, null entries are skipped and the first match wins.
        List<ImageData> images = content.getImages();
        if (images != null) {
            for (ImageData image : images) {
                if (image != null && type.equalsIgnoreCase(image.type)) {
                    return image;
                }
            }
        }
        return null;
    }

    public static String getEpisodeNumber(ContentData content) {
        // Looks in programme, then recording, then VOD, taking the first non-empty number; "" when
        // none has one.
        if (content.program != null && CollectionUtils.isNotEmpty(content.program.episode_number)) {
            return content.program.episode_number;
        }
        if (content.recording != null && CollectionUtils.isNotEmpty(content.recording.episode_number)) {
            return content.recording.episode_number;
        }
        if (content.vod != null && CollectionUtils.isNotEmpty(content.vod.episode_number)) {
            return content.vod.episode_number;
        }
        return "";
    }

    public static String getSeasonNumber(ContentData content) {
        // Same order as getEpisodeNumber: programme, recording, then VOD.
        if (content.program != null && CollectionUtils.isNotEmpty(content.program.season_number)) {
            return content.program.season_number;
        }
        if (content.recording != null && CollectionUtils.isNotEmpty(content.recording.season_number)) {
            return content.recording.season_number;
        }
        if (content.vod != null && CollectionUtils.isNotEmpty(content.vod.season_number)) {
            return content.vod.season_number;
        }
        return "";
    }

    /**
     * The latest start time among the item and its children (seconds), or Long.MIN_VALUE when
     * none of them has one.
     */
    public static long getLatestTime(ContentData content) {
        long latest = Long.MIN_VALUE;
        long own = content.getStartTime();
        // Start times of zero or less count as missing. E.g. own start 0 with children at 100 and
        // 250 gives 250; with no positive time anywhere the result stays Long.MIN_VALUE.
        if (own > 0) {
            latest = own;
        }
        for (ContentData child : content.getChildren()) {
            long t = child.getStartTime();
            if (t > 0 && t > latest) {
                latest = t;
            }
        }
        return latest;
    }

    /** Whether now lies in [start, end). */
    public static boolean isInRange(long now, long start, long end) {
        // The end is excluded: with start 100 and end 200, now 199 is in range and now 200 is not.
        return start <= now && now < end;
    }

    public static boolean isAiring(long now, long start, long end) {
        return isInRange(now, start, end);
    }

    /** The channel number as shown in the guide. */
    public static String numberText(Channel channel) {
        // A null channel gives "" rather than "null".
        return channel == null ? "" : String.valueOf(channel.number);
    }

    // endregion

    // region loading

    private static GuideAPI guideApi() {
        // AppManager.dependencies must be a RestComponent, or the cast throws; the API is fetched
        // again on each call.
        return ((AppComponent.RestComponent) AppManager.dependencies).getGuideApi();
    }

    /** The data source of the kind, new on each call. */
    public static ContentDataSource<?> getDataSource(ContentDataSource.Type type) {
        // Every type other than these two goes to a SearchSource of that type.
        if (type == ContentDataSource.Type.RECENTLY_RECORDED) {
            return new RecentlyRecordedDataSource();
        }
        if (type == ContentDataSource.Type.SHARED_REF_DETAILS) {
            return new SharedRefSource();
        }
        return new SearchSource(type);
    }

    /** Loads an item by reference. */
    public static Single<ContentData> loadContent(String refId, String refType) {
        // With no origin item, keepOrigin only marks the result loaded.
        return loadData(refId, refType, null);
    }

    /**
     * Loads the full details of the item the reference names ("program", "vod", "series",
     * "shared_ref", "recording", "channel", "network"). The loaded item keeps where content, when
     * given, came from.
     */
    public static Single<ContentData> loadData(final String refId, final String refType, final ContentData content) {
        Single<ContentData> request;
        // The kind is matched in lowercase, so "VOD" and "vod" both work; a null refType becomes
        // "" and ends in the error Single below.
        String kind = refType != null ? refType.toLowerCase() : "";
        switch (kind) {
            case "program":
                request = guideApi().getProgramsByIds(refId).toSingle().map(new Func1<ProgramResponse, ContentData>() {
                    @Override
                    public ContentData call(ProgramResponse response) {
                        // Only the first programme is used. The exception thrown inside map
                        // reaches subscribers as the Single's error, not as a crash.
                        if (response.programs.isEmpty()) {
                            throw new IllegalStateException("No program " + refId);
                        }
                        return toContentData(response.programs.get(0));
                    }
                });
                break;
            case "series":
                request = guideApi().getSeriesDetailsVidless(refId).toSingle().map(new Func1<SeriesResponse, ContentData>() {
                    @Override
                    public ContentData call(SeriesResponse response) {
                        if (response.inventories.isEmpty()) {
                            throw new IllegalStateException("No series " + refId);
                        }
                        return fromSeries(response.inventories.get(0));
                    }
                });
                break;
            case "vod":
                request = guideApi().getVodDetails(refId).toSingle().map(response -> {
                    if (response.vod == null || response.vod.isEmpty()) {
                        throw new IllegalStateException("No vod " + refId);
                    }
                    return fromVod(response.vod.get(0));
                });
                break;
            case "shared_ref":
                // With kind "shared_ref", loadSharedRef returns the whole shared title, not one of
                // its assets.
                request = loadSharedRef(kind, refId, refId);
                break;
            case "recording":
                // fromCallable delays the local recording lookup until subscription, and a missing
                // recording ends in an error.
                request = Single.fromCallable(() -> {
                    Recording recording = RecordingUtils.instance.getRecording(refId);
                    if (recording == null) {
                        throw new IllegalStateException("No recording " + refId);
                    }
                    return fromIndividualRecording(recording);
                });
                break;
            case "channel":
                // Fetches the full channel list and scans it for the id, so refId must be non-null
                // here.
                request = guideApi().getChannels().toSingle().map(response -> {
                    for (com.symerex.client.rest.data.ChannelData channelData : response.channels) {
                        if (refId.equals(channelData.id)) {
                            return toContentData(new Channel(channelData));
                        }
                    }
                    throw new IllegalStateException("No channel " + refId);
                });
                break;
            case "network": {
                // Networks need no request: the item is built at once, with the id as name and
                // title.
                ContentData network = base(ContentData.Type.NETWORK, "network", refId);
                network.name = refId;
                network.title = refId;
                network.loaded = true;
                request = Single.just(network);
                break;
            }
            default:
                request = Single.error(new IllegalArgumentException("Unknown ref type " + refType));
                break;
        }
        // Applied to every successful branch, the network one included; an error skips it.
        return request.map(loaded -> keepOrigin(loaded, content));
    }

    /**
     * Loads the shared title sharedId and returns its asset refId (refType "program" or "vod") with
     * the other assets as children.
     */
    public static Single<ContentData> loadDataBySharedId(final String refId, final String refType,
                                                         final String sharedId, final ContentData content) {
        // Looks up the shared title by sharedId, not by refId. The asset whose id equals refId is
        // returned with its sibling assets as children, e.g. assets A, B and C with refId B give B
        // with children [A, C]; without a match the whole shared title is returned.
        return guideApi().getSharedRefDetails("shared_ref", sharedId).toSingle()
                .map(new Func1<SharedRefDetailsResponse, ContentData>() {
                    @Override
                    public ContentData call(SharedRefDetailsResponse response) {
                        if (response.shared_refs.isEmpty()) {
                            throw new IllegalStateException("No shared ref " + sharedId);
                        }
                        ContentData shared = fromSharedRef(response.shared_refs.get(0));
                        for (ContentData child : shared.children) {
                            if (refId != null && refId.equals(child.id)) {
                                // The children list is copied before the match is removed, so the
                                // shared item's own list is left intact.
                                child.children = new ArrayList<>(shared.children);
                                child.children.remove(child);
                                return keepOrigin(child, content);
                            }
                        }
                        return keepOrigin(shared, content);
                    }
                });
    }

    private static Single<ContentData> loadSharedRef(final String refType, final String refId, final String wantedId) {
        return guideApi().getSharedRefDetails(refType, refId).toSingle()
                .map(new Func1<SharedRefDetailsResponse, ContentData>() {
                    @Override
                    public ContentData call(SharedRefDetailsResponse response) {
                        if (response.shared_refs.isEmpty()) {
                            throw new IllegalStateException("No " + refType + " " + refId);
                        }
                        ContentData shared = fromSharedRef(response.shared_refs.get(0));
                        if ("shared_ref".equals(refType)) {
                            return shared;
                        }
                        for (ContentData child : shared.children) {
                            if (wantedId.equals(child.id)) {
                                child.children = new ArrayList<>(shared.children);
                                return child;
                            }
                        }
                        throw new IllegalStateException("No " + refType + " " + refId);
                    }
                });
    }

    /**
     * Source type and name always come from the origin, but its bookmark only fills a loaded
     * bookmark of 0, e.g. loaded 0 with origin 120 gives 120, while loaded 300 stays 300. The item
     * is marked loaded even with no origin.
     */
    private static ContentData keepOrigin(ContentData loaded, ContentData origin) {
        if (origin != null) {
            loaded.sourceType = origin.sourceType;
            loaded.sourceName = origin.sourceName;
            if (loaded.bookmark == 0) {
                loaded.bookmark = origin.bookmark;
            }
        }
        loaded.loaded = true;
        return loaded;
    }

    /**
     * The model of the item's inline panel: movies and episodes load their details on demand,
     * other items are shown as they are.
     */
    public static Single<InlineInfoModel> loadInlineModel(ContentData content, InlineInfoExtras extras) {
        // A null item gives null, not a Single, so callers must check for it before subscribing.
        if (content == null) {
            return null;
        }
        InlineInfoExtras options = extras != null ? extras : new InlineInfoExtras();
        InlineInfoModel model;
        // Channels, networks, action buttons and services are wrapped as they are. For other items
        // only MOVIE picks the movie loader; every other content type, null included, gets the
        // episode loader.
        if (content.type == ContentData.Type.CHANNEL || content.type == ContentData.Type.NETWORK
                || content.type == ContentData.Type.ACTION_BUTTON || content.type == ContentData.Type.SERVICE) {
            model = new ContentHolder(content);
        } else if (content.contentType == ContentData.ContentType.MOVIE) {
            model = new MovieLoader(new MovieLoader.Builder(content).withConfiguration(options));
        } else {
            model = new EpisodeLoader(new EpisodeLoader.Builder(content).withConfiguration(options));
        }
        return Single.just(model);
    }

    public static Single<InlineInfoModel> loadInlineInfo(ContentData content, InlineInfoExtras extras) {
        return loadInlineModel(content, extras);
    }

    /** A data source backed by the guide's search service. */
    public static class SearchSource extends ContentDataSource<Object> {

        public SearchSource(ContentDataSource.Type type) {
            super(type);
        }

        @Override
        public Object newRequest() {
            SearchRequest request = new SearchRequest();
            // Every search request names its source as the type's name in lowercase.
            request.setParam("source", type.name().toLowerCase());
            switch (type) {
                // The "on now" rows ask for programmes airing now, and three of them add a
                // category; LIVE gets no category. EPISODE asks for programmes and VODs, and any
                // other type sends only its source.
                case LIVE:
                case SPORTS_ON_NOW:
                case MOVIES_ON_NOW:
                case NEWS_ON_NOW:
                    request.addRefType(SearchRequest.RefType.PROGRAM);
                    request.setParam("airing", "now");
                    if (type == ContentDataSource.Type.SPORTS_ON_NOW) {
                        request.setParam("category", "sports");
                    } else if (type == ContentDataSource.Type.MOVIES_ON_NOW) {
                        request.setParam("category", "movies");
                    } else if (type == ContentDataSource.Type.NEWS_ON_NOW) {
                        request.setParam("category", "news");
                    }
                    break;
                case EPISODE:
                    request.addRefType(SearchRequest.RefType.PROGRAM);
                    request.addRefType(SearchRequest.RefType.VOD);
                    break;
                default:
                    break;
            }
            return request;
        }

        @Override
        public boolean requiresAuthentication() {
            // Only these three types need a signed-in user; every other search row is open.
            return type == ContentDataSource.Type.RECENTLY_WATCHED
                    || type == ContentDataSource.Type.PROFILE_RECOMMENDATION
                    || type == ContentDataSource.Type.OFFER;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected Observable<ContentData> fetchPage(Object request, final int offset, int limit) {
            Map<String, String> params;
            boolean paged = true;
            // A SearchRequest keeps its own paged flag. A Map is copied, so adding offset and
            // length leaves the caller's map untouched, and it is always paged. Any other request
            // falls back to a fresh default request.
            if (request instanceof SearchRequest) {
                SearchRequest searchRequest = (SearchRequest) request;
                params = searchRequest.toParams();
                paged = searchRequest.paged;
            } else if (request instanceof Map) {
                params = new java.util.LinkedHashMap<>((Map<String, String>) request);
            } else {
                params = ((SearchRequest) newRequest()).toParams();
            }
            if (paged) {
                params.put("offset", String.valueOf(offset));
                params.put("length", String.valueOf(limit));
            }
            final boolean pagedRequest = paged;
            return guideApi().searchDetails(params)
                    .doOnNext(new Action1<SearchDetailsResponse>() {
                        @Override
                        public void call(SearchDetailsResponse response) {
                            // Set once per response, before its hits are emitted. E.g. offset 20
                            // with 10 hits and total 50 gives 30 < 50, so more pages follow; an
                            // empty page ends paging even when the total says more.
                            hasMore = pagedRequest && offset + response.hits.size() < response.total
                                    && !response.hits.isEmpty();
                        }
                    })
                    .concatMap(response -> Observable.from(response.hits))
                    .map(ChannelRouter::fromSearchHit);
        }
    }

    /**
     * The items of a module's own tile list on the aggregator, the module named by the request as
     * SectionsModel names one (the network list: network tiles).
     */
    public static class TileSource extends ContentDataSource<Object> {

        public TileSource() {
            super(ContentDataSource.Type.NETWORK);
        }

        @Override
        public Object newRequest() {
            return "";
        }

        @Override
        protected Observable<ContentData> fetchPage(Object request, int offset, int limit) {
            // Everything comes in a single page: any later offset yields nothing.
            hasMore = false;
            if (offset > 0) {
                return Observable.empty();
            }
            AppComponent.RestComponent component = (AppComponent.RestComponent) AppManager.dependencies;
            // The request string names the module to load; a new SectionsModel is made on each
            // fetch, and the hits of every module returned are flattened into one stream.
            return new SectionsModel(component.getAggregatorModel(), AppManager.appContext).loadSections((String) request)
                    .concatMap(module -> Observable.from(module.items));
        }
    }

    /** Loads the details of shared titles, by the id the request names ("id" or "ref_id"). */
    public static class SharedRefSource extends ContentDataSource<Object> {

        public SharedRefSource() {
            super(ContentDataSource.Type.SHARED_REF_DETAILS);
        }

        @Override
        public Object newRequest() {
            return new SearchRequest();
        }

        @Override
        protected Observable<ContentData> fetchPage(Object request, int offset, int limit) {
            String id = null;
            if (request instanceof SearchRequest) {
                SearchRequest searchRequest = (SearchRequest) request;
                // "ref_id" wins over "id" when both are set. A String request is taken as the id
                // itself, and any other request leaves the id null.
                id = searchRequest.hasParam("ref_id") ? searchRequest.getParam("ref_id") : searchRequest.getParam("id");
            } else if (request instanceof String) {
                id = (String) request;
            }
            hasMore = false;
            // A single page: later offsets and a missing id give an empty stream without a
            // request.
            if (offset > 0 || CollectionUtils.isEmpty(id)) {
                return Observable.empty();
            }
            return guideApi().getSharedRefDetails("shared_ref", id)
                    .concatMap(response -> Observable.from(response.shared_refs))
                    .map(ChannelRouter::fromSharedRef);
        }
    }

    // endregion

    // region view and activity helpers

    /**
     * Opens the url in the app that handles it; with no url, opens the help page of the client
     * configuration ("forgot_pin_url").
     */
    public static void route(Activity activity, String url) {
        // A null activity is a no-op. With no url the configured help page is used, and with
        // neither nothing opens; a missing handler is logged instead of thrown.
        if (activity == null) {
            return;
        }
        String target = url;
        if (CollectionUtils.isEmpty(target)) {
            target = ComponentProvider.getClientConfig().getString("forgot_pin_url");
        }
        if (CollectionUtils.isEmpty(target)) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
        } catch (ActivityNotFoundException e) {
            Logger2.getInstance().log(TAG, EventConstants.LogLevel.ERROR, "No activity for {}", target);
        }
    }

    /** Makes the view grow a little while it has focus (TV dialog buttons). */
    public static void makeZoomable(View view) {
        if (view == null) {
            return;
        }
        // Replaces any focus listener the view had. Gaining focus scales it to 110% over 150 ms,
        // and losing focus scales it back to 100%.
        view.setOnFocusChangeListener((v, hasFocus) -> {
            float scale = hasFocus ? 1.1f : 1.0f;
            v.animate().scaleX(scale).scaleY(scale).setDuration(150L).start();
        });
    }

    /** Gives the orientation back to the device after a full-screen player. */
    public static void restoreOrientation(Activity activity) {
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    private static boolean accessibilityOn(View view) {
        AccessibilityManager manager = (AccessibilityManager) view.getContext().getSystemService(android.content.Context.ACCESSIBILITY_SERVICE);
        // Services may report accessibility off, in which case the announce and focus helpers do
        // nothing.
        return manager != null && manager.isEnabled();
    }

    /** Has a screen reader read the focused view's description. */
    public static void announceFocus(View view) {
        if (view != null && accessibilityOn(view)) {
            CharSequence description = view.getContentDescription();
            // Views without a content description are not announced.
            if (description != null) {
                view.announceForAccessibility(description);
            }
        }
    }

    /** Tells the accessibility services that the view took focus. */
    public static void applyFocus(View view) {
        if (view != null && accessibilityOn(view)) {
            view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
    }

    public static void onViewFocused(View view) {
        applyFocus(view);
    }

    /** Window setup that has to happen before the content view is set. */
    public static void prepareWindow(Activity activity) {
        // No null check: activity must be non-null here and in applyWindowFlags.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /** Lets the activity draw the system bar backgrounds. */
    public static void applyWindowFlags(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    public static void logError(Throwable error, String tag, String task) {
        // The two placeholders are filled in order with the task name and the error.
        Logger2.getInstance().log(tag, EventConstants.LogLevel.ERROR, "{} failed: {}", task, error);
    }

    /**
     * The diagnostic code shown with an error: the prefix and the error's own code when it has one,
     * else the given code, e.g. "AUTH-401".
     */
    public static String buildDiagnosticCode(Throwable error, String prefix, int code) {
        // Only an error that provides a diagnostic code overrides the given code. E.g. a plain
        // exception with prefix "" and code 500 gives "500", and with prefix "NET" gives
        // "NET-500".
        int value = error instanceof DiagnosticCodeProvider ? ((DiagnosticCodeProvider) error).getDiagnosticCode() : code;
        return CollectionUtils.isEmpty(prefix) ? String.valueOf(value) : prefix + "-" + value;
    }

    // endregion

    /** The tile presenter of a sub-navigation content grid of the given channel. */
    public static GridTilePresenter presenterFor(String channel) {
        return new GridTilePresenter(-1);
    }

    /** Tiles of a content grid, with the integer resource of its column count (-1: a single column). */
    public static class GridTilePresenter extends com.symerex.client.connect.mobile.home.RecyclerTabFragment.TilePresenter {
        public final int spanResId;

        public GridTilePresenter(int spanResId) {
            this.spanResId = spanResId;
        }
    }
}
