/*
 * Holds one set of content fields that Gson serialises under snake_case names for the analytics
 * payloads. Each update entry point first clears every field and then fills what its source object
 * carries, so nothing from the previously described content survives. Null sources or null
 * properties leave the fields as empty strings.
 */
package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.rest.data.VideoOnDemandData;

import app.client.core.base.logging.events.PayloadInfo;
import e.a.a.a.b.o0.Channel;

/** The content the analytics events are about: what it is, its ids and titles, and where it was chosen. */
public class ContentInfo extends PayloadInfo {

    /** Where the user came to the content from. */
    public enum ReferrerCategoryType {
        IN_APP("In App"),
        LIVE_EPG("Live EPG");

        public final String mValue;

        ReferrerCategoryType(String value) {
            this.mValue = value;
        }
    }

    @SerializedName("content_type")
    public String ContentType = "";
    @SerializedName("content_id")
    public String ContentID = "";
    @SerializedName("content_title")
    public String ContentTitle = "";
    @SerializedName("series_name")
    public String SeriesName = "";
    @SerializedName("channel_id")
    public String ChannelID = "";
    @SerializedName("channel_name")
    public String ChannelName = "";
    @SerializedName("program_id")
    public String ProgramID = "";
    @SerializedName("content_source")
    public String ContentSource = "";

    /**
     * Turns null into an empty string, so no field ends up holding null.
     */
    private static String text(String value) {
        return value != null ? value : "";
    }

    public void resetContentInfo() {
        ContentType = "";
        ContentID = "";
        ContentTitle = "";
        SeriesName = "";
        ChannelID = "";
        ChannelName = "";
        ProgramID = "";
        ContentSource = "";
    }

    /** The content of a tile or screen. */
    public void updateContentData(ContentData content) {
        resetContentInfo();
        if (content == null) {
            return;
        }
        // The enum name is lowercased under the root locale, so the value does not depend on the
        // device language; a null type gives an empty string.
        ContentType = content.type != null ? content.type.name().toLowerCase(java.util.Locale.ROOT) : "";
        // The reference id wins over the plain id when both exist.
        ContentID = text(content.refId != null ? content.refId : content.id);
        ContentTitle = text(content.title);
        if (content.program != null) {
            ProgramID = text(content.program.id);
            SeriesName = text(content.program.series_name);
            ChannelID = text(content.program.channel_id);
        }
        // Runs after the programme block, so the channel's id replaces the programme's channel_id:
        // a programme channel p1 and a channel c2 end as c2.
        if (content.channel != null) {
            ChannelID = text(content.channel.id);
            ChannelName = text(content.channel.name);
        }
    }

    /** The content of the tile the user chose. */
    public void fillTileSelectedContentInfo(ContentData content) {
        // Same as updateContentData, with no source recorded.
        updateContentData(content);
    }

    /** The content, chosen through source (e.g. "Recommendation Tile"). */
    public void update(ContentData content, String source) {
        updateContentData(content);
        // Set after the fill, because updateContentData clears it; a null source leaves it empty.
        ContentSource = text(source);
    }

    /** A live channel and the programme on it. */
    public void update(Channel channel, ProgramData program) {
        resetContentInfo();
        ContentType = "live";
        if (channel != null) {
            ChannelID = text(channel.id);
            ChannelName = text(channel.name);
        }
        if (program != null) {
            ProgramID = text(program.id);
            // For live content, the programme id also serves as the content id.
            ContentID = text(program.id);
            ContentTitle = text(program.name);
            SeriesName = text(program.series_name);
        }
    }

    /** An on-demand asset. */
    public void update(VideoOnDemandData vod, ProgramData program) {
        resetContentInfo();
        // Fixed to vod even when vod is null.
        ContentType = "vod";
        if (vod != null) {
            ContentID = text(vod.id);
            ContentTitle = text(vod.name);
            SeriesName = text(vod.series_name);
        }
        if (program != null) {
            ProgramID = text(program.id);
        }
    }

    /** A recording, played as the kind of content given. */
    public void update(Recording recording, String contentType) {
        resetContentInfo();
        // The type is the caller's string as given, or empty when it is null; the recording itself
        // never sets it.
        ContentType = text(contentType);
        if (recording != null) {
            ContentID = text(recording.id);
            ProgramID = text(recording.program_id);
            ContentTitle = text(recording.name);
            SeriesName = text(recording.series_name);
            ChannelID = text(recording.channel_id);
        }
    }
}
