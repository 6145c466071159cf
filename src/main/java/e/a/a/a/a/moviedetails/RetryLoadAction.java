package e.a.a.a.a.moviedetails;

import app.NavHost;

/**
 * Retry from the details error dialog: the movie's details are loaded again.
 */
public final class RetryLoadAction implements rx.functions.Action0 {
    public final MovieDetailsFragment fragment;

    public RetryLoadAction(MovieDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call() {
        if (fragment.getArguments() == null) {
            return;
        }
        ((NavHost) fragment.navHost).showLoading();
        fragment.viewModel.loadMovieDetailInfo(fragment.getArguments());
    }
}
