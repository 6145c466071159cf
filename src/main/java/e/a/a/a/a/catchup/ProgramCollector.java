/*
 * Combiner for withLatestFrom that files each fetched program under its channel in the shared map,
 * given the current time, and passes the program on unchanged.
 */
package e.a.a.a.a.catchup;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.rest.data.ProgramData;

import java.util.List;
import java.util.Map;

public final class ProgramCollector implements rx.functions.Func2 {
    public final Map programsByChannel;

    // Collects programs that have already ended into their channel's list.
    @Override
    public final Object call(Object obj, Object obj2) {
        Map programsByChannel = this.programsByChannel;
        ContentData data = (ContentData) obj;
        Long now = (Long) obj2;
        ProgramData program = data.program;
        List list = (List) programsByChannel.get(program.channel_id);
        // Programs for channels outside the map are skipped, and an end time equal to now counts
        // as ended; for example, end 500 with now 500 is kept.
        if (list != null && program.end_time <= now) {
            list.add(data);
        }
        return data;
    }

    public ProgramCollector(Map programsByChannel) {
        this.programsByChannel = programsByChannel;
    }
}
