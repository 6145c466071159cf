/*
 * Resizes the recording details discontinuity text as the title view gains or loses focus, and on
 * focus gain schedules an accessibility announcement of that text. Each size is stored in the
 * fragment's textSize before it is applied.
 */
package e.a.a.a.a.moviedetails;

import android.util.TypedValue;
import android.view.View;

import com.ncc.tv.platform.R;

import java.util.Objects;

public final class TitleFocusListener implements View.OnFocusChangeListener {
    public final RecordingDetailsFragment fragment;

    @Override
    public final void onFocusChange(View view, boolean z) {
        RecordingDetailsFragment recordingDetailsFragment = this.fragment;
        Objects.requireNonNull(recordingDetailsFragment);
        // Uses view.hasFocus() rather than the focus flag passed in. On focus gain, hidden
        // discontinuity text is left alone. Visible text is enlarged, marked important for
        // accessibility (1 means yes), and gets accessibility focus after 5000 ms.
        if (view.hasFocus()) {
            if (recordingDetailsFragment.discontinuityText.getVisibility() == View.VISIBLE) {
                recordingDetailsFragment.textSize = recordingDetailsFragment.getResources().getDimension(R.dimen.movie_recording_details_discontinuity_text_zoom_state_font_size);
                recordingDetailsFragment.discontinuityText.setTextSize(TypedValue.COMPLEX_UNIT_PX, recordingDetailsFragment.textSize);
                recordingDetailsFragment.discontinuityText.setImportantForAccessibility(1);
                view.postDelayed(new AccessibilityEventRunnable(recordingDetailsFragment), 5000L);
                return;
            }
            return;
        }
        // On focus loss the normal size applies whether or not the text is visible, and the
        // accessibility importance stays as it was set.
        recordingDetailsFragment.textSize = recordingDetailsFragment.getResources().getDimension(R.dimen.movie_recording_details_discontinuity_text_normal_state_font_size);
        recordingDetailsFragment.discontinuityText.setTextSize(TypedValue.COMPLEX_UNIT_PX, recordingDetailsFragment.textSize);
    }

    public TitleFocusListener(RecordingDetailsFragment recordingDetailsFragment) {
        this.fragment = recordingDetailsFragment;
    }
}
