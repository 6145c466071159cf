package app.channel;

import com.symerex.client.rest.data.ProgramData;

/**
 * A program of a channel at its place in the schedule.
 */
public class ProgramSlot {
    public final String channelId;
    public final ProgramData program;

    public ProgramSlot(String channelId, ProgramData program) {
        this.channelId = channelId;
        this.program = program;
    }

    @Override
    public String toString() {
        return "ProgramSlot(" + channelId + ", " + (program != null ? program.id : null) + ")";
    }
}
