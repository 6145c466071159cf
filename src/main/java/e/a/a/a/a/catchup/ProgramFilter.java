package e.a.a.a.a.catchup;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.rest.data.ProgramData;

import rx.functions.Func1;

public final class ProgramFilter implements Func1 {
    public final long windowStart;
    public final long windowEnd;
    public final long now;

    public ProgramFilter(long j, long j2, long j3) {
        this.windowStart = j;
        this.windowEnd = j2;
        this.now = j3;
    }

    @Override
    public final Object call(Object obj) {
        long j = this.windowStart;
        long j2 = this.windowEnd;
        long j3 = this.now;
        ProgramData programData = ((ContentData) obj).program;
        long j4 = programData.suspension_time;
        long j5 = programData.start_time;
        // Keeps programs that start in [windowStart, windowEnd) and whose suspension_time is 0 or
        // not before now. A start exactly at windowEnd is dropped.
        return j <= j5 && j5 < j2 && (j4 == 0L || j4 >= j3);
    }
}
