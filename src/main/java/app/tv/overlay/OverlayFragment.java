package app.tv.overlay;

import androidx.fragment.app.Fragment;

/**
 * A fragment shown over the TV player in the helper overlay frame, named for the logs.
 */
public abstract class OverlayFragment extends Fragment {
    public abstract String getName();
}
