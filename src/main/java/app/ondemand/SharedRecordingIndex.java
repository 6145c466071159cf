package app.ondemand;

import com.symerex.client.rest.data.Recording;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Which recording of the profile records each program of a shared title: for a program id, the
 * entry gives the recording and its position among the shared title's recordings, or -1 when the
 * program has no recording.
 */
public final class SharedRecordingIndex {

    public static final SharedRecordingIndex INSTANCE = new SharedRecordingIndex();

    /** One program of a shared title and its recording. */
    public static class Entry {
        public final String programId;
        public final Recording recording;
        public final int index;

        public Entry(String programId, Recording recording, int index) {
            this.programId = programId;
            this.recording = recording;
            this.index = index;
        }
    }

    private final Map<String, Entry> entries = new ConcurrentHashMap<>();

    public void put(Entry entry) {
        entries.put(entry.programId, entry);
    }

    /** The entry of the program, or null when it was never indexed. */
    public Entry get(String programId) {
        return entries.get(programId);
    }

    /** The recorded entries (index other than -1) of the programs. */
    public List<Entry> recordedEntries(List<String> programIds) {
        List<Entry> recorded = new ArrayList<>();
        for (String programId : programIds) {
            Entry entry = entries.get(programId);
            if (entry != null && (Boolean) ValidRecordingFilter.INSTANCE.call(entry)) {
                recorded.add(entry);
            }
        }
        return Collections.unmodifiableList(recorded);
    }

    public void clear() {
        entries.clear();
    }
}
