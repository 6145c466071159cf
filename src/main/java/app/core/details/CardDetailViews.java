package app.core.details;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of a full info overlay that CardDetailBinder fills.
 */
public interface CardDetailViews {
    TextView getTitleText();

    TextView getCategoryInfoText();

    TextView getDescriptionText();

    TextView getDirectorHeader();

    TextView getDirectorText();

    LinearLayout getCastLayout();

    TextView getCastText();

    TextView getEpisodeTitleText();

    ImageView getNetworkLogo();
}
