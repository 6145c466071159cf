package recording.series;

import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;

/**
 * Something that takes part in the life of a recording: a recording with its program on a
 * recordings list, or a listener told how a recording request or a recording's playback went.
 * Each kind implements the parts it has.
 */
public interface RecordingItem {

    /** The recording, when this item stands for one. */
    default Recording getRecording() {
        return null;
    }

    /** The program recorded, when known. */
    default ProgramData getProgram() {
        return null;
    }

    /** A recording request finished, successfully or with the code. */
    default void onResult(boolean success, int code) {
    }

    /** The player of a recording changed state. */
    default void onStateChanged(boolean playWhenReady, int state) {
    }
}
