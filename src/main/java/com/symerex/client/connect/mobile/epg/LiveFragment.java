package com.symerex.client.connect.mobile.epg;

import com.symerex.client.connect.mobile.home.RecyclerTabFragment;

/**
 * The thumbnail guide of the Live tab: the programs on now, one tile per channel. It is the
 * alternative to the program grid that LiveContainerFragment switches to.
 */
public class LiveFragment extends RecyclerTabFragment {

    /** The host of the thumbnail guide. */
    public interface GridViewListener {
    }

    public GridViewListener gridListener;

    public LiveFragment() {
        setArguments(arguments("Thumbnail Guide", "live_programs", "app:live_programs"));
    }
}
