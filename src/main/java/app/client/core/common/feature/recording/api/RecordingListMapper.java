/*
 * Extracts the recording list from a recordings response. When the response or any level of its
 * nesting is null it returns a new empty list, so later steps can test isEmpty without null
 * checks.
 */
package app.client.core.common.feature.recording.api;

import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.data.Recording;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

/**
 * The single recordings of a recordings answer; none when it has no list.
 */
public final class RecordingListMapper implements Func1<GuideAPI.RecordingsResponse, List<Recording>> {

    public static final RecordingListMapper INSTANCE = new RecordingListMapper();

    @Override
    public List<Recording> call(GuideAPI.RecordingsResponse response) {
        if (response == null || response.recordings == null || response.recordings.recording == null) {
            return new ArrayList<>();
        }
        // Returns the response's own list, not a copy.
        return response.recordings.recording;
    }
}
