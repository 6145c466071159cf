package app.playback.model;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;

import e.a.a.a.b.o0.Channel;

/**
 * What a playback session plays: the kind of media and the content items of the session (the
 * item playing, the programme airing, the recording, the live channel) and what follows it.
 */
public class SessionModel {

    /** Where the session's content comes from: "channel", "program", "vod" or "recording". */
    public static class Source {
        public final String type;

        public Source(String type) {
            this.type = type;
        }
    }
    public MediaConstants.MEDIA_TYPE mediaType;
    /** The item playing now. */
    public ContentData currentPlayingItem;
    /** The programme of the session (live or catch-up). */
    public ContentData programItem;
    /** The recording played, for recordings. */
    public ContentData recordingItem;
    /** The channel, for live sessions. */
    public ContentData liveContent;
    /** The item the session was asked for; contentData is the same item. */
    public ContentData content;
    public ContentData contentData;
    /** The media the player was set up with (channel, asset or recording). */
    public ContentData media;
    /** The item that plays after this one, null when none. */
    public ContentData nextItem;
    public String programId;
    /** A programme played from its start after it aired (or while it airs). */
    public boolean isCatchup;
    /** A recording still being recorded. */
    public boolean ongoing;

    public Source getSource() {
        if (mediaType == MediaConstants.MEDIA_TYPE.VOD) {
            return new Source("vod");
        }
        if (mediaType == MediaConstants.MEDIA_TYPE.RECORDING && !isCatchup) {
            return new Source("recording");
        }
        return new Source(isCatchup ? "program" : "channel");
    }

    public ContentData getContentData() {
        return contentData != null ? contentData : content;
    }

    /** The programme of the session: that of the programme item, else of the item playing. */
    public ProgramData getProgram() {
        if (programItem != null && programItem.program != null) {
            return programItem.program;
        }
        return currentPlayingItem != null ? currentPlayingItem.program : null;
    }

    public ProgramData getCurrentProgram() {
        return getProgram();
    }

    public Recording getRecording() {
        if (recordingItem != null && recordingItem.recording != null) {
            return recordingItem.recording;
        }
        return currentPlayingItem != null ? currentPlayingItem.recording : null;
    }

    /** The channel the session plays on, null when none. */
    public String getChannelId() {
        if (liveContent != null && liveContent.channel != null) {
            return liveContent.channel.id;
        }
        ProgramData program = getProgram();
        if (program != null) {
            return program.channel_id;
        }
        return currentPlayingItem != null ? currentPlayingItem.getChannelId() : null;
    }

    public boolean matchesChannel(Channel channel) {
        return channel != null && channel.id != null && channel.id.equals(getChannelId());
    }
}
