package app.playback.start;

import com.symerex.client.connect.core.datasources.ContentData;

/**
 * A request to play content on the TV: live (tune to it) or not, with auto-play, or from its
 * beginning.
 */
public class NextEpisodeRequest {
    public final ContentData contentData;
    public boolean autoPlay;
    public boolean isLive;
    public boolean startFromBeginning;

    public NextEpisodeRequest(ContentData contentData) {
        this.contentData = contentData;
    }
}
