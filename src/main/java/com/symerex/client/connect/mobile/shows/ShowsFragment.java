package com.symerex.client.connect.mobile.shows;

import android.os.Bundle;

import com.symerex.client.connect.mobile.home.RecyclerTabFragment;

/**
 * The Shows tab of the main screen: the on-demand series, found through the search source.
 */
public class ShowsFragment extends RecyclerTabFragment {

    /** The tab's current instance, cleared by MainActivity when it is destroyed. */
    public static ShowsFragment instance;

    public ShowsFragment() {
        setArguments(arguments("Shows", "shows", "search.json?type=series"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
