package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.rest.data.ImageData;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.rest.data.SeriesData;
import com.symerex.client.rest.data.VideoOnDemandData;

import java.util.ArrayList;
import java.util.List;

import app.client.tv.main.core.config.ContentConfig;
import app.content.ContentChecker;
import app.content.loader.ParentalFilterCache;
import app.content.loader.SearchUtils;
import app.content.loader.ViewUtils;
import app.recents.ComponentProvider;
import app.time.Clock;
import e.a.a.a.b.o0.Channel;

/**
 * One item the screens show: a channel, a programme, a recording, an on-demand asset, a series, a
 * network or a button. It keeps the server data it was made from (program, recording, vod,
 * seriesData, channel) and the fields the rows and players read. Times are in seconds.
 */
public class ContentData {

    /**
     * What the item is. Card presenters switch on the ordinal, so the order is fixed:
     * 0 action button, 1 channel, 2 network, 3 programme, 4 series, 5 series recording,
     * 6 recording, 7 on-demand asset, 8 shared ref, 9 service.
     */
    public enum Type {
        ACTION_BUTTON,
        CHANNEL,
        NETWORK,
        PROGRAM,
        SERIES,
        SERIES_RECORDING,
        INDIVIDUAL_RECORDING,
        VOD,
        SHARED_REF,
        SERVICE
    }

    /** Movie or episode of a series. */
    public enum ContentType {
        MOVIE,
        EPISODE
    }

    /** A featured service an item opens: its title, offers, id and child screen configuration. */
    public static class ServiceInfo {
        public String title;
        public String offerIds;
        public String refId;
        public String screenConfiguration;

        public ServiceInfo(String title, String offerIds, String refId, String screenConfiguration) {
            this.title = title;
            this.offerIds = offerIds;
            this.refId = refId;
            this.screenConfiguration = screenConfiguration;
        }
    }

    public Type type;
    public ContentType contentType;
    /** Where the item came from (its row's data source) and that source's name. */
    public ContentDataSource.Type sourceType;
    public String sourceName;

    public String id;
    public String contentId;
    public String mediaId;
    public String name;
    public String title;
    public String subtitle;
    public String description;
    public String language;
    /** The server's reference to the item: "program", "vod", "recording", "series", "shared_ref" ... */
    public String refType;
    public String refId;
    public String seriesId;
    /** The shared title of the item, "" for none (the episode and movie loaders take it as is). */
    public String sharedId = "";
    /** The kind of reference the item was reached through ("shared_ref" for a shared title). */
    public String source;

    /** The programme; {@link #programData} is the same object. */
    public ProgramData program;
    public ProgramData programData;
    /** The recording; {@link #recordingData} is the same object. */
    public Recording recording;
    public Recording recordingData;
    /** The on-demand asset; {@link #vodData} is the same object. */
    public VideoOnDemandData vod;
    public VideoOnDemandData vodData;
    public SeriesData seriesData;
    public Channel channel;

    public List<ImageData> images = new ArrayList<>();
    public List<String> categories = new ArrayList<>();
    public List<ContentData> children = new ArrayList<>();
    public String thumbnailUrl;
    public String imageUrl;
    public String backgroundUrl;
    public String previewAssetId;
    public String previewUrl;

    /** Start of the item (seconds) and the live offset ("hh:mm:ss" or seconds). */
    public long startTime;
    public String offset;
    /** Resume position in seconds. */
    public long bookmark;
    /** When the item was added (recents) and when its data was loaded, in seconds. */
    public long creationTime;
    public long timestamp;

    public ContentConfig screenConfig;
    public ServiceInfo serviceInfo;
    /** Whether the full details of the item have been loaded. */
    public boolean loaded;

    public ContentData() {
    }

    public ContentData(Type type) {
        this.type = type;
    }

    /** Sets the programme under both of its names. */
    public final void setProgram(ProgramData program) {
        this.program = program;
        this.programData = program;
    }

    /** Sets the recording under both of its names. */
    public final void setRecording(Recording recording) {
        this.recording = recording;
        this.recordingData = recording;
    }

    /** Sets the on-demand asset under both of its names. */
    public final void setVod(VideoOnDemandData vod) {
        this.vod = vod;
        this.vodData = vod;
    }

    private ProgramData currentProgram() {
        return program != null ? program : programData;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return description;
    }

    /** The title with its episode line when there is one, else the title or the name. */
    public String getDisplayTitle() {
        if (title != null && !title.isEmpty()) {
            return title;
        }
        return name;
    }

    public String getSharedRefId() {
        if (sharedId != null && !sharedId.isEmpty()) {
            return sharedId;
        }
        Recording rec = recording != null ? recording : recordingData;
        if (rec != null && rec.shared_ref_id != null && !rec.shared_ref_id.isEmpty()) {
            return rec.shared_ref_id;
        }
        return "shared_ref".equalsIgnoreCase(refType) ? refId : null;
    }

    /** "movies" for a movie, "tv" for anything else. */
    public String getContentType() {
        return contentType == ContentType.MOVIE ? "movies" : "tv";
    }

    public List<String> getCategories() {
        if (categories != null && !categories.isEmpty()) {
            return categories;
        }
        ProgramData p = currentProgram();
        if (p != null) {
            return p.category;
        }
        Recording rec = recording != null ? recording : recordingData;
        if (rec != null) {
            return rec.category;
        }
        VideoOnDemandData v = vod != null ? vod : vodData;
        return v != null ? v.category : categories;
    }

    /** The item's own images, else those of its programme, asset or series. */
    public List<ImageData> getImages() {
        if (images != null && !images.isEmpty()) {
            return images;
        }
        ProgramData p = currentProgram();
        if (p != null && !p.images.isEmpty()) {
            return p.images;
        }
        VideoOnDemandData v = vod != null ? vod : vodData;
        if (v != null && !v.images.isEmpty()) {
            return v.images;
        }
        if (seriesData != null) {
            return seriesData.images;
        }
        return images;
    }

    public List<ContentData> getChildren() {
        return children;
    }

    /** The items a shared ref or series stands for. */
    public List<ContentData> getReferencedItems() {
        return children;
    }

    public ContentConfig getScreenConfig() {
        return screenConfig;
    }

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    /** Identifies the item across loads: its reference, else its id. */
    public String getKey() {
        if (refType != null && refId != null) {
            return refType + ":" + refId;
        }
        return String.valueOf(type) + ":" + id;
    }

    public String getChannelId() {
        if (channel != null) {
            return channel.id;
        }
        ProgramData p = currentProgram();
        if (p != null) {
            return p.channel_id;
        }
        Recording rec = recording != null ? recording : recordingData;
        return rec != null ? rec.channel_id : null;
    }

    /** Start of the item in seconds: the programme's or recording's start, else startTime. */
    public long getStartTime() {
        ProgramData p = currentProgram();
        if (p != null) {
            return p.start_time;
        }
        Recording rec = recording != null ? recording : recordingData;
        if (rec != null) {
            return rec.start_time;
        }
        return startTime;
    }

    /** Start of the item in seconds (see {@link #getStartTime()}). */
    public long startTime() {
        return getStartTime();
    }

    /** The recording behind the item, when it is one. */
    public Recording getRecordingInfo() {
        return recording != null ? recording : recordingData;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isEmpty() {
        return (id == null || id.isEmpty()) && (title == null || title.isEmpty())
                && currentProgram() == null && recording == null && vod == null && channel == null;
    }

    /** The parental rating of the item's programme, recording or asset ("" when it has none). */
    public String getRating() {
        ProgramData p = currentProgram();
        if (p != null) {
            return p.child_protection_rating;
        }
        Recording rec = recording != null ? recording : recordingData;
        if (rec != null) {
            return rec.child_protection_rating;
        }
        VideoOnDemandData v = vod != null ? vod : vodData;
        return v != null ? v.child_protection_rating : "";
    }

    /**
     * Whether parental control hides the item: the filter is on and the item's rating is not among
     * the allowed ratings.
     */
    public boolean isBlocked() {
        if (SearchUtils.isParentalDisabled()
                || !ComponentProvider.getClientConfig().getBoolean("filter_by_child_protection_rating")) {
            return false;
        }
        String rating = getRating();
        List<String> allowed = ParentalFilterCache.loadChildProtectionRatings();
        return rating != null && !rating.isEmpty() && !allowed.isEmpty() && !allowed.contains(rating);
    }

    public boolean isChannel() {
        return type == Type.CHANNEL;
    }

    public boolean isProgram() {
        return type == Type.PROGRAM;
    }

    public boolean isRecording() {
        return type == Type.INDIVIDUAL_RECORDING || type == Type.SERIES_RECORDING;
    }

    /** A recording still being recorded. */
    public boolean isRecordingInProgress() {
        Recording rec = recording != null ? recording : recordingData;
        return rec != null && RecordingUtils.Companion.isRecording(rec);
    }

    public boolean isVod() {
        return type == Type.VOD || (type == Type.SHARED_REF && (vod != null || vodData != null));
    }

    public boolean isOnDemand() {
        return isVod();
    }

    public boolean isShared() {
        return type == Type.SHARED_REF;
    }

    /** A programme on air now. */
    public boolean isAiring() {
        ProgramData p = currentProgram();
        if (p == null) {
            return false;
        }
        long now = Clock.now();
        return p.start_time <= now && now < p.end_time;
    }

    /** A programme that is not on air now. */
    public boolean isNotAiring() {
        return currentProgram() != null && !isAiring();
    }

    /** A programme that is over. */
    public boolean hasEnded() {
        ProgramData p = currentProgram();
        return p != null && p.end_time <= Clock.now();
    }

    /** A programme that is over. */
    public boolean isPast() {
        return hasEnded();
    }

    public boolean isCatchUpEnabled() {
        return isCatchupEnabled();
    }

    /** The id of the item's programme, null when it has none. */
    public String getProgramId() {
        ProgramData p = currentProgram();
        if (p != null) {
            return p.id;
        }
        Recording rec = recording != null ? recording : recordingData;
        return rec != null ? rec.program_id : null;
    }

    /** A channel, or a programme on air now. */
    public boolean isLive() {
        if (type == Type.CHANNEL) {
            return true;
        }
        return type == Type.PROGRAM && isAiring();
    }

    /** A programme that is over and can be watched again. */
    public boolean isCatchup() {
        return type == Type.PROGRAM && hasEnded() && isCatchupEnabled();
    }

    public boolean isCatchUp() {
        return isCatchup();
    }

    public boolean isCatchupEnabled() {
        ProgramData p = currentProgram();
        if (p != null && p.is_catchup_enabled) {
            return true;
        }
        return channel != null && channel.data != null && Boolean.TRUE.equals(channel.data.is_catchup_enabled);
    }

    /** A programme on air now that can be restarted from its beginning. */
    public boolean isStartOverEnabled() {
        return isAiring() && isCatchupEnabled();
    }

    /** Whether the item can be played now: a channel or an asset only when the user has its rights (bought or free). */
    public boolean isAvailable() {
        if (type == null) {
            return false;
        }
        switch (type) {
            case CHANNEL:
                return ViewUtils.hasRights(channel);
            case VOD:
                return !ContentChecker.requiresPurchase(this);
            case PROGRAM:
                return isAiring() || (hasEnded() && isCatchupEnabled());
            case INDIVIDUAL_RECORDING: {
                Recording rec = recording != null ? recording : recordingData;
                return rec != null && rec.recording_start_time > 0 && rec.recording_start_time <= Clock.now();
            }
            default:
                return !children.isEmpty();
        }
    }

    @Override
    public String toString() {
        return "ContentData{" + type + ", id=" + id + ", title=" + title + ", ref=" + refType + ":" + refId + "}";
    }
}
