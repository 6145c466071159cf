/*
 * Rx callback that takes an updated ContentData. When it matches the content shown on the
 * recording details fragment, it stores the new content and marks it as changed; UpdateResetAction
 * clears that flag.
 */
package e.a.a.a.a.moviedetails;

import com.symerex.client.connect.core.datasources.ContentData;

import java.util.Objects;

public final class ContentUpdateAction implements rx.functions.Action1 {

    public final RecordingDetailsFragment fragment;

    @Override
    public final void call(Object obj) {
        ContentData contentData = (ContentData) obj;
        RecordingDetailsFragment recordingDetailsFragment = this.fragment;
        Objects.requireNonNull(recordingDetailsFragment);
        // A match on either program id or key is enough; the program on both sides must be
        // non-null or this throws.
        if (contentData.program.id.equals(recordingDetailsFragment.content.program.id) || contentData.getKey().equals(recordingDetailsFragment.content.getKey())) {
            recordingDetailsFragment.contentChanged = true;
            recordingDetailsFragment.content = contentData;
        }
    }

    public ContentUpdateAction(RecordingDetailsFragment recordingDetailsFragment) {
        this.fragment = recordingDetailsFragment;
    }
}
