/*
 * Predicate that keeps programs starting in [windowStart, windowEnd) whose suspension time is 0 or
 * no earlier than now.
 */
package e.a.a.a.a.catchup;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.rest.data.ProgramData;

import rx.functions.Func1;

public final class ProgramFilter implements Func1 {
    public final long windowStart;
    public final long windowEnd;
    public final long now;

    public ProgramFilter(long windowStart, long windowEnd, long now) {
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
        this.now = now;
    }

    @Override
    public final Object call(Object obj) {
        ProgramData programData = ((ContentData) obj).program;
        long suspensionTime = programData.suspension_time;
        long startTime = programData.start_time;
        // For example, in the window 50400 to 93600, a start of 93600 is dropped, while a start of
        // 50400 with suspension 0 passes.
        return windowStart <= startTime && startTime < windowEnd && (suspensionTime == 0L || suspensionTime >= now);
    }
}
