/*
 * Details screen for a movie, built on DetailsFragment. Its rows adapter has two keyed slots:
 * DetailsLoadAction puts the MovieLoader details row into slot 0 and RelatedRowsAction puts the
 * related row into slot 1, both driven by LiveData on MovieDetailViewModel. onCreate builds
 * arguments from contentData when none were given. onActivityCreated starts the first load and
 * registers the observers once, and later visibility changes clear the rows and reload. Selecting
 * a tile opens a new details fragment through the callbacks from createInlineConfig.
 */
package e.a.a.a.a.moviedetails;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.log.event.payload.NavigationInfo;
import com.ncc.tv.platform.R;

import app.logging.Logger2;
import app.ondemand.MovieLoader;
import app.content.loader.ViewUtils;
import app.client.connect.platform.core.widgets.NetworkLabels;
import app.AppNavigator;
import app.NavHost;
import app.tv.cards.ContentRowPresenter;
import app.tv.cards.GridRowPresenter;
import app.client.connect.platform.tv.cards.details.RecordingPresenter;
import app.ui.details.DetailsFragment;
import app.moviedetail.MovieDetailViewModel;
import app.mainmenu.BaseModuleFragment;
import app.ui.modules.InlineInfoModule;
import app.ui.modules.ModuleCallbacks;
import app.epg.EpgUtils;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.RowHeaderPresenter;
import androidx.leanback.widget.SparseArrayObjectAdapter;

public class MovieDetailsFragment extends DetailsFragment {
    public static final String TAG = MovieDetailsFragment.class.getSimpleName();
    /**
     * Guards onActivityCreated so that loading and observer registration happen only once per
     * fragment instance.
     */
    public boolean firstLoad = true;
    /**
     * A keyed adapter: set(0, …) and set(1, …) replace rows in place and keep them ordered by key.
     */
    public SparseArrayObjectAdapter rowsAdapter3;
    /**
     * Obtained in onCreate through ViewModelProvider, so it outlives configuration changes of this
     * fragment.
     */
    public MovieDetailViewModel viewModel;
    /**
     * The content to show when the screen is opened without arguments (from a deep link).
     */
    public ContentData contentData;

    @Override
    public ObjectAdapter createRowsAdapter() {
        PresenterSelector createPresenterSelector = createPresenterSelector();
        EpgUtils.disableItemAnimations(createPresenterSelector);
        this.rowsAdapter3 = new SparseArrayObjectAdapter(createPresenterSelector);
        return this.rowsAdapter3;
    }

    @Override
    @SuppressLint({"RestrictedApi"})
    public PresenterSelector createPresenterSelector() {
        androidx.leanback.widget.ClassPresenterSelector presenterSelector = new androidx.leanback.widget.ClassPresenterSelector();
        // playbackSession must be an AppNavigator, because its context builds the presenter.
        presenterSelector.addClassPresenter(MovieLoader.class, new RecordingPresenter(((AppNavigator) this.playbackSession).context, this.mediaController, this.itemHandler, false));
        int dimensionPixelSize = getContext().getResources().getDimensionPixelSize(R.dimen.poster_row_margin);
        GridRowPresenter gridRowPresenter = new GridRowPresenter();
        gridRowPresenter.horizontalSpacing = dimensionPixelSize;
        gridRowPresenter.setHeaderPresenter(new RowHeaderPresenter(R.layout.tv_related_row_header_layout));
        presenterSelector.addClassPresenter(ContentRowPresenter.class, gridRowPresenter);
        return presenterSelector;
    }

    @Override
    public boolean handleKeyEvent(KeyEvent keyEvent) {
        // Back is intercepted only while inline info is showing. Focus returns to the anchor
        // before the module hides.
        if (keyEvent.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return super.handleKeyEvent(keyEvent);
        }
        InlineInfoModule inlineModule = this.inlineController;
        if (inlineModule == null || !inlineModule.isInlineShowing()) {
            return super.handleKeyEvent(keyEvent);
        }
        this.inlineController.requestAnchorFocus();
        this.inlineController.hideInlineInfo();
        return true;
    }

    @Override
    public void onSelectionCleared() {
        // At position 0, registering the observer again makes LiveData deliver the latest details
        // state again, which rebuilds slot 0. Calling removeObservers first keeps detailState to
        // one observer from this fragment.
        if (this.rowsFragment.getSelectedPosition() == 0) {
            this.viewModel.detailState.removeObservers(this);
            this.viewModel.detailState.observe(this, new DetailsLoadAction(this));
        }
        // A showing panel is hidden and then re-injected with its current model through
        // scheduleShow.
        if (this.inlineController.isInlineShowing()) {
            this.inlineController.scheduleShow();
        }
    }

    @Override
    public void onVisibilityChanged(boolean z) {
        // Runs on every visibility change, whether shown or hidden, and clears both slots before
        // the new load; the observers registered in onActivityCreated fill them again.
        this.rowsAdapter3.clear();
        this.viewModel.load(getArguments());
    }

    @Override
    public ModuleCallbacks createInlineConfig() {
        // get and createModuleFragment both return the same rowsFragment instance.
        return new ModuleCallbacks() {
            @Override
            public Object get() {
                return MovieDetailsFragment.this.rowsFragment;
            }

            @Override
            public androidx.leanback.app.RowsSupportFragment createModuleFragment() {
                return MovieDetailsFragment.this.rowsFragment;
            }

            @Override
            public void onContentSelected(ContentData contentData) {
                Bundle bundle = new Bundle();
                // The network label is passed on only when one resolves, so the next fragment's
                // bundle may not contain it.
                String networkName = NetworkLabels.resolveNetwork(contentData, MovieDetailsFragment.this.network);
                if (networkName != null) {
                    bundle.putString("network", networkName);
                }
                // Navigation happens before the analytics below, which read the tile's index in
                // the currently selected row.
                BaseModuleFragment nextFragment = ((AppNavigator) MovieDetailsFragment.this.playbackSession).createDetailsFragment(contentData, bundle);
                ((AppNavigator) MovieDetailsFragment.this.playbackSession).showFragment(nextFragment);
                DetailsFragment detailsFragment = MovieDetailsFragment.this;
                ListRow selectedRow = detailsFragment.selectedRow;
                int indexOfContent = EpgUtils.indexOfContent(contentData, selectedRow);
                Logger2.getInstance().navigation.resetNavigationInfo();
                Logger2.getInstance().navigation.TileType = NavigationInfo.getTileType(contentData);
                Logger2.getInstance().navigation.TileName = contentData.title;
                Logger2.getInstance().navigation.ItemPosition = String.valueOf(indexOfContent);
                Logger2.getInstance().analytics.fillTileSelectedContentInfo(contentData);
                // Recommendation tiles get an extra analytics update.
                if (contentData.sourceType == ContentDataSource.Type.PROFILE_RECOMMENDATION) {
                    Logger2.getInstance().analytics.update(contentData, "Recommendation Tile");
                }
            }
        };
    }

    @Override
    public ContentData resolveContent(ContentData contentData) {
        // Content is used as given, with no lookup.
        return contentData;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Arguments are built only when none exist, so arguments from navigation take precedence.
        // refid falls back to id when refId is null, and contenttype is stored as the enum
        // ordinal, which depends on the declaration order of the type enum.
        if (getArguments() == null && this.contentData != null) {
            Bundle arguments = new Bundle();
            arguments.putString("refid", this.contentData.refId != null ? this.contentData.refId : this.contentData.id);
            arguments.putString("reftype", this.contentData.refType);
            arguments.putString("sharedid", this.contentData.getSharedRefId());
            if (this.contentData.type != null) {
                arguments.putInt("contenttype", this.contentData.type.ordinal());
            }
            setArguments(arguments);
        }
        super.onCreate(bundle);
        // Created after super.onCreate; onActivityCreated and the observers rely on it being set.
        this.viewModel = new androidx.lifecycle.ViewModelProvider(this).get(MovieDetailViewModel.class);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The first run shows loading, loads from the arguments set in onCreate and registers
        // DetailsLoadAction. In reduced mode RelatedRowsAction is not registered, so it never
        // fills slot 1.
        if (this.firstLoad) {
            ((NavHost) this.navHost).showLoading();
            this.viewModel.load(getArguments());
            this.viewModel.detailState.observe(this, new DetailsLoadAction(this));
            if (!ViewUtils.isReducedMode()) {
                this.viewModel.sectionsState.observe(this, new RelatedRowsAction(this));
            }
            this.firstLoad = false;
        }
    }

    @Override
    public String getPageName() {
        return "Movie Details";
    }
}
