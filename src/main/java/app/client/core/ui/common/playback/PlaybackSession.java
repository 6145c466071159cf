package app.client.core.ui.common.playback;

import com.symerex.client.rest.data.ProgramData;

import app.time.Clock;

/**
 * A programme slot of the guide selected for viewing: its programme (name, channel, start and
 * duration, in seconds). {@link #program}, {@link #info} and {@link #streamInfo} are the same
 * programme under the names the screens use.
 */
public class PlaybackSession {
    public final ProgramData program;
    public final ProgramData info;
    public final ProgramData streamInfo;

    public PlaybackSession(String name, String channelId, long startTime, long duration) {
        ProgramData data = new ProgramData();
        data.name = name != null ? name : "";
        data.channel_id = channelId != null ? channelId : "";
        data.start_time = startTime;
        data.duration = duration;
        data.end_time = startTime + duration;
        this.program = data;
        this.info = data;
        this.streamInfo = data;
    }

    public ProgramData getContent() {
        return program;
    }

    public ProgramData getProgram() {
        return program;
    }

    public ProgramData getCurrentProgram() {
        return program;
    }

    /** A slot of a programme (a named slot with a start), not a bare channel. */
    public boolean isProgram() {
        return !program.name.isEmpty() && program.start_time > 0;
    }

    /** The programme is on air now. */
    public boolean isLive() {
        long now = Clock.now();
        return program.start_time <= now && now < program.end_time;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PlaybackSession)) {
            return false;
        }
        ProgramData other = ((PlaybackSession) o).program;
        return program.start_time == other.start_time && program.duration == other.duration
                && program.name.equals(other.name) && program.channel_id.equals(other.channel_id);
    }

    @Override
    public int hashCode() {
        return (program.channel_id.hashCode() * 31 + program.name.hashCode()) * 31 + Long.hashCode(program.start_time);
    }
}
