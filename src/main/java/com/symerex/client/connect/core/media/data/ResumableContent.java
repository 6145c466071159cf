package com.symerex.client.connect.core.media.data;

import com.symerex.client.connect.core.datasources.ContentData;

/**
 * Whether interrupted content can be resumed as it was, and what kind of playback it was.
 */
public class ResumableContent {
    public enum Type {
        LIVE,
        STARTOVER,
        CATCHUP,
        VOD,
        RECORDING
    }

    public final boolean available;
    public final Type type;

    public ResumableContent(boolean available, Type type) {
        this.available = available;
        this.type = type;
    }

    /** Classifies the content that was playing when playback was interrupted. */
    public static ResumableContent of(ContentData content, boolean startedOver) {
        Type type;
        if (content.isRecording()) {
            type = Type.RECORDING;
        } else if (content.isOnDemand()) {
            type = Type.VOD;
        } else if (content.isCatchUp()) {
            type = Type.CATCHUP;
        } else if (startedOver) {
            type = Type.STARTOVER;
        } else {
            type = Type.LIVE;
        }
        // A start-over stays resumable only while the program still allows start-over.
        boolean available = content.isAvailable() && (type != Type.STARTOVER || content.isStartOverEnabled());
        return new ResumableContent(available, type);
    }
}
