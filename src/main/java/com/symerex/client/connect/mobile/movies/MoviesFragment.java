package com.symerex.client.connect.mobile.movies;

import android.os.Bundle;

import com.symerex.client.connect.mobile.home.RecyclerTabFragment;

/**
 * The Movies tab of the main screen: the on-demand movies, found through the search source.
 */
public class MoviesFragment extends RecyclerTabFragment {

    /** The tab's current instance, cleared by MainActivity when it is destroyed. */
    public static MoviesFragment instance;

    public MoviesFragment() {
        setArguments(arguments("Movies", "movies", "search.json?type=vod&category=movies"));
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
