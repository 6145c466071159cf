/*
 * Observes the related sections state of the movie details view model. On success it builds a card
 * presenter with view type 2 and a key handler for the fragment's session and nav host, then puts
 * the list as a row into slot 1 of the fragment's rows adapter. On error it only prints the stack
 * trace.
 */
package e.a.a.a.a.moviedetails;

import app.common.CollectionUtils;
import app.tv.cards.ContentCardPresenter;
import app.client.connect.platform.tv.cards.PresenterOptions;
import app.moviedetail.MovieDetailViewModel;
import app.tv.input.KeyHandler;

import java.util.List;
import java.util.Objects;

public final class RelatedRowsAction implements androidx.lifecycle.Observer {
    public final MovieDetailsFragment fragment;

    @Override
    public final void onChanged(Object obj) {
        MovieDetailViewModel.SectionsState state = (MovieDetailViewModel.SectionsState) obj;
        MovieDetailsFragment movieDetailsFragment = this.fragment;
        Objects.requireNonNull(movieDetailsFragment);
        if (state != null) {
            // The status is matched by ordinal: 0 is success and 2 is error. Ordinal 1 or any
            // other value changes nothing, so the previous row in slot 1 stays.
            int ordinal = state.status.ordinal();
            if (ordinal == 0) {
                List list = (List) state.data;
                PresenterOptions presenterOptions = new PresenterOptions(2);
                presenterOptions.setKeyHandler(new KeyHandler(movieDetailsFragment.playbackSession, movieDetailsFragment.navHost));
                // A new presenter is made on every success instead of being reused.
                ContentCardPresenter cardPresenter = new ContentCardPresenter(presenterOptions);
                movieDetailsFragment.rowsAdapter3.set(1, CollectionUtils.toListRow(list, cardPresenter));
            } else if (ordinal == 2) {
                Throwable th = state.error;
                if (th != null) {
                    th.printStackTrace();
                }
            }
        }
    }

    public RelatedRowsAction(MovieDetailsFragment movieDetailsFragment) {
        this.fragment = movieDetailsFragment;
    }
}
