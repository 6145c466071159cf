/*
 * Observes the movie details state and turns it into screen changes on MovieDetailsFragment. On
 * success it fills row slot 0 with a MovieLoader, starts loading the related sections into the
 * view model and updates analytics. A missing network shows the network error, and a failure shows
 * a dialog with a retry option. The loading indicator is hidden after any non-null state.
 */
package e.a.a.a.a.moviedetails;

import android.view.View;

import com.symerex.client.connect.core.datasources.ContentData;
import com.ncc.tv.platform.R;

import app.client.connect.platform.core.dialogs.RetryListener;
import app.core.dialog.builder.DialogBuilder;
import app.logging.Logger2;
import app.client.connect.platform.core.ondemand.DetailsLoader;
import app.ondemand.MovieLoader;
import app.NavHost;
import app.moviedetail.MovieDetailViewModel;
import app.moviedetail.SectionsErrorAction;
import app.moviedetail.SectionsLoadedAction;

import java.util.Objects;

import rx.schedulers.Schedulers;

import androidx.leanback.widget.SparseArrayObjectAdapter;

public final class DetailsLoadAction implements androidx.lifecycle.Observer {

    public final MovieDetailsFragment fragment;

    @Override
    public final void onChanged(Object obj) {
        MovieDetailViewModel.MovieDetailState state = (MovieDetailViewModel.MovieDetailState) obj;
        MovieDetailsFragment fragment = this.fragment;
        Objects.requireNonNull(fragment);
        if (state != null) {
            // The status is matched by enum ordinal, so treating 0 as success, 1 as no network and
            // 2 as error depends on declaration order; any other ordinal only hides the loading
            // indicator.
            int ordinal = state.status.ordinal();
            if (ordinal == 0) {
                fragment.selectedContent = (ContentData) state.data;
                // Empty content shows the no-results view and leaves slot 0 and lastContent
                // unchanged; the sections load below still starts.
                if (fragment.selectedContent.isEmpty()) {
                    fragment.getView().findViewById(R.id.details_no_results).setVisibility(View.VISIBLE);
                } else {
                    SparseArrayObjectAdapter rowsAdapter = fragment.rowsAdapter3;
                    MovieLoader.Builder builder = new MovieLoader.Builder(fragment.selectedContent);
                    builder.network = fragment.network;
                    // Slot 0 is the top details row, drawn by the RecordingPresenter that
                    // MovieDetailsFragment maps to MovieLoader.
                    rowsAdapter.set(0, new MovieLoader(builder));
                    fragment.lastContent = fragment.selectedContent;
                }
                MovieDetailViewModel movieDetailViewModel = fragment.viewModel;
                ContentData contentData = fragment.selectedContent;
                Objects.requireNonNull(movieDetailViewModel);
                // Loads on the io scheduler and delivers on the main thread. The subscription is
                // kept on the view model, replacing any earlier one in that field.
                movieDetailViewModel.subscription = new DetailsLoader().loadSections(contentData).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SectionsLoadedAction<>(movieDetailViewModel), new SectionsErrorAction<>(movieDetailViewModel));
                if (fragment.playbackSession != null) {
                    Logger2.getInstance().analytics.updateContentData(fragment.selectedContent);
                    if (fragment.getArguments() != null) {
                        String string = fragment.getArguments().getString("recordingid");
                        // Individual recordings give "recording". Otherwise a recordingtype
                        // argument equal to "catchup" gives "catchup", and anything else,
                        // including a missing argument, gives an empty string.
                        String str = fragment.contentType == ContentData.Type.INDIVIDUAL_RECORDING ? "recording" : "catchup".equals(fragment.getArguments().getString("recordingtype")) ? "catchup" : "";
                        Logger2.getInstance().analytics.update(string, false, str, "NA", "");
                    }
                }
            } else if (ordinal == 1) {
                fragment.showNetworkError(MovieDetailsFragment.TAG + ": no network available");
            } else if (ordinal == 2) {
                DialogBuilder dialogBuilder = new DialogBuilder(MovieDetailsFragment.TAG + ": get details error: " + state.error);
                // Retry goes through a RetryLoadAction bound to this fragment.
                RetryLoadAction retryLoadAction = new RetryLoadAction(fragment);
                dialogBuilder.retryListener = new RetryListener(retryLoadAction);
                dialogBuilder.error = state.error;
                dialogBuilder.show(fragment.getContext());
                dialogBuilder.create();
            }
            ((NavHost) fragment.navHost).hideLoading();
        }
    }

    public DetailsLoadAction(MovieDetailsFragment movieDetailsFragment) {
        this.fragment = movieDetailsFragment;
    }
}
