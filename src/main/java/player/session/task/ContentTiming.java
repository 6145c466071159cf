package player.session.task;

import android.util.TimingLogger;

import com.symerex.client.connect.core.datasources.ContentData;

import app.content.loader.ViewUtils;

public class ContentTiming {
    public boolean isEnded = false;
    public boolean autoPlay = true;
    public boolean isPaused;
    public boolean isLive;
    public boolean isSeeking;
    public boolean isBuffering = false;
    public boolean isEnabled = true;
    public long startOffset = -1;
    public ContentData contentData;
    public TimingLogger timingLogger;
    /** Whether the user may restart the content from its beginning (catch-up or start-over). */
    public boolean restartAllowed;
    /** Play at the live point, as live TV. */
    public boolean playAsLive;
    /** Resume at the bookmark (startOffset) rather than from the start. */
    public boolean resumeFromBookmark = true;
    /** A tune to a live channel (channel change) rather than the start of a title. */
    public boolean liveTune;

    /**
     * The start offset is the bookmark in milliseconds, but it resets to 0 when
     * ViewUtils.isWithinBounds holds for the start position and the bookmark.
     */
    public ContentTiming(ContentData data) {
        contentData = data;
        long startPos = computeStartPosition(contentData);
        startOffset = ViewUtils.toMillis(contentData.bookmark);
        startOffset = ViewUtils.isWithinBounds(startPos, startOffset) ? 0L : startOffset;
    }

    /**
     * Recordings and catch-up use startTime, live uses the parsed offset, and anything else starts
     * at 0.
     */
    public final long computeStartPosition(ContentData data) {
        if (data.isRecording()) {
            return data.startTime;
        }
        if (data.isLive()) {
            return ViewUtils.parseOffset(data.offset);
        }
        if (data.isCatchUp()) {
            return data.startTime;
        }
        return 0L;
    }
}
