/*
 * Lets a binder reach the child views of a playback option row without knowing its layout class;
 * the binder sets texts, visibility and progress through these getters.
 */
package app.options;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The views of one playback option row.
 */
public interface OptionRowView {
    ProgressBar getProgressBar();

    Button getInHomeButton();

    View getContentLayout();

    TextView title();

    TextView getSubtitleView();

    ImageView getLogoView();

    TextView getQualityView();

    TextView getRatingView();

    TextView getDiscontinuityView();

    TextView getStartTimeView();
}
