package e.a.a.a.a.catchup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.SinglePresenterSelector;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.EventConstants;

import java.util.List;

import app.AppNavigator;
import app.content.loader.dictionary.Dictionary;
import app.logging.Logger2;
import app.mainmenu.BaseModuleFragment;
import app.recents.ChannelRouter;
import app.time.Clock;
import app.tv.catchup.CatchupTilePresenter;
import app.common.CollectionUtils;
import app.ui.modules.InlineInfoModule;
import app.ui.modules.ModuleCallbacks;
import com.symerex.client.connect.core.inline.SimpleInlineContainer;
import e.a.a.a.b.inline.InlineInfoExtras;
import e.a.a.a.b.o0.Channel;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The catch-up guide of the TV: one row per channel with its programmes of the past days that can
 * be watched again, loaded in batches of channels as the user moves down (see {@link CatchupPager}).
 */
public class CatchupFragment extends BaseModuleFragment {

    public static final String TAG = "CatchupFragment";

    /** Told when there is nothing to show. */
    public interface EmptyStateListener {
        void onEmpty();
    }

    /** What the pager reports back to this screen. */
    public static class PagerListenerImpl implements CatchupPager.PagerListener {
        public final CatchupFragment fragment;

        public PagerListenerImpl(CatchupFragment fragment) {
            this.fragment = fragment;
        }
    }

    /** Shows the inline details of a programme under its row. */
    public class InlineManager {
        public void showInline(SimpleInlineContainer container, ContentData content, View anchor) {
            if (inlineModule != null) {
                inlineModule.showInline(container, content, anchor, new InlineInfoExtras());
            }
        }
    }

    public CatchupPager pager;
    /** The item to select in the row once its programmes are there, -1 for none. */
    public int pendingSelection = -1;
    public final InlineManager inlineManager = new InlineManager();
    public InlineInfoModule inlineModule;
    public ArrayObjectAdapter entriesAdapter;
    public View rowsContainer;
    public TextView emptyView;
    public EmptyStateListener emptyStateListener = () -> setLoading(false);
    public RowsSupportFragment rowsFragment;

    private Subscription loadSubscription;

    @Override
    public String getTitle() {
        return "Catch Up";
    }

    /** The live catch-up screen, as channel number entry tells it from the other screens. */
    @Override
    public String getScreenName() {
        return "Live/Catchup";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        FrameLayout rows = new FrameLayout(inflater.getContext());
        rows.setId(com.ncc.tv.platform.R.id.catchup_rows_container);
        root.addView(rows, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView = new TextView(inflater.getContext());
        emptyView.setText(Dictionary.getInstance().getString("catchup_empty", "No programmes to watch again"));
        emptyView.setVisibility(View.GONE);
        root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        rowsContainer = rows;

        CatchupRowPresenter rowPresenter = new CatchupRowPresenter();
        rowPresenter.itemSelectedListener = ItemSelectedAction.INSTANCE;
        ClassPresenterSelector selector = new ClassPresenterSelector();
        selector.addClassPresenter(ListRow.class, rowPresenter);
        entriesAdapter = new ArrayObjectAdapter(selector);
        rowsFragment = new RowsSupportFragment();
        rowsFragment.setAdapter(entriesAdapter);
        rowsFragment.setOnItemViewClickedListener(new ItemClickListener(this));
        getChildFragmentManager().beginTransaction().replace(rows.getId(), rowsFragment).commitAllowingStateLoss();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (host != null) {
            // a click on a tile shows its inline info under the row (ItemClickListener)
            inlineModule = CollectionUtils.createInlineInfoModule(host, playbackStateListener, new ModuleCallbacks() {
                @Override
                public RowsSupportFragment createModuleFragment() {
                    return rowsFragment;
                }
            });
        }
        List<Channel> channels = AppManager.models.getChannelStore().getChannels();
        if (channels.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        pager = new CatchupPager(requireContext(), channels, Clock.now(), entriesAdapter, channels.get(0),
                new SinglePresenterSelector(new CatchupTilePresenter("catchup")), new PagerListenerImpl(this));
        setLoading(true);
        loadSubscription = pager.load()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> setLoading(false), error -> {
                    setLoading(false);
                    Logger2.getInstance().log(TAG, EventConstants.LogLevel.ERROR, "Catch-up load failed: {}", error);
                });
    }

    @Override
    public void onDestroyView() {
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
            loadSubscription = null;
        }
        super.onDestroyView();
    }

    /** The position of the row in focus, 0 before any. */
    public int selectedRowIndex() {
        return rowsFragment != null ? Math.max(0, rowsFragment.getSelectedPosition()) : 0;
    }

    /** The view holder of the row at the position, null when it is not on screen. */
    public RowPresenter.ViewHolder rowViewHolder(int position) {
        return rowsFragment != null ? rowsFragment.getRowViewHolder(position) : null;
    }

    /** Plays the channel live. */
    public void playChannel(Channel channel) {
        if (channel == null) {
            return;
        }
        if (host instanceof AppNavigator) {
            ((AppNavigator) host).playContent(ChannelRouter.toContentData(channel));
        }
    }
}
