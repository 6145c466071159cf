package app.client.core.common.feature.recording;

import com.symerex.client.rest.data.Recording;

import java.util.List;

import app.ondemand.SharedRecordingIndex;
import rx.functions.Action1;

/**
 * Updates the shared recording index from the server's list of a shared title's recordings: each
 * locally known recording gets its position in that list, or -1 when the server no longer has it.
 */
public final class SharedIndexUpdater<T extends List<Recording>> implements Action1<T> {

    public final List<Recording> localRecordings;

    public SharedIndexUpdater(List<Recording> localRecordings) {
        this.localRecordings = localRecordings;
    }

    @Override
    public void call(T serverRecordings) {
        for (Recording local : localRecordings) {
            int index = -1;
            for (int i = 0; i < serverRecordings.size(); i++) {
                if (serverRecordings.get(i).id.equals(local.id)) {
                    index = i;
                    break;
                }
            }
            SharedRecordingIndex.INSTANCE.put(new SharedRecordingIndex.Entry(local.program_id,
                    index >= 0 ? serverRecordings.get(index) : local, index));
        }
    }
}
