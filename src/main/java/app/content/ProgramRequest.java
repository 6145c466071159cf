package app.content;

import java.util.ArrayList;
import java.util.List;

/**
 * A request for the programmes of some channels in a time window (seconds).
 */
public class ProgramRequest {
    public final List<String> channelIds = new ArrayList<>();
    public long startTime;
    public long duration;

    public long getEndTime() {
        return startTime + duration;
    }
}
