/*
 * Hosts three child fragments, the guide grid, the catch-up rows and the filter panel. They are
 * created once under fixed tags and reused after recreation. Only one of guide and catch-up is
 * visible at a time, and the filter panel is shown only with the guide. onViewCreated wires the
 * children, marks loading until the guide listener reports channels, and applies a filter named by
 * the flow action once. Key handling toggles the side overlay before passing keys on.
 */
package app.guide;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ncc.tv.platform.R;

import app.channel.entry.ChannelNumberPresenter;
import app.channel.entry.EpgChannelNumberPresenter;
import app.client.core.ui.common.playback.PlaybackSession;
import app.mainmenu.BaseModuleFragment;
import app.playback.start.PlaybackStarter;
import app.recents.ChannelRouter;
import app.tv.details.filter.FilterFragment;
import app.tv.navigation.Navigator;
import com.symerex.client.connect.core.epg.LiveFilter;
import com.symerex.client.connect.tv.live.TransitionOverlayLayout;
import core.epg.EpgFilterSettings;
import core.epg.EpgFragment;
import e.a.a.a.a.catchup.CatchupFragment;
import e.a.a.a.b.o0.Channel;

import java.util.List;

/**
 * The TV guide screen: the programme guide with its filter panel, or the catch-up rows. The guide
 * and catch-up keys switch between the two; channel digits move within the one shown. The MENU key
 * slides in the side overlay (replay, local channels, filter); a filter named by the flow action
 * that opened the guide is applied at once.
 */
public class GuideFragment extends BaseModuleFragment implements EpgChannelNumberPresenter.Listener {
    /**
     * The tags let onViewCreated find children the fragment manager restored instead of adding
     * duplicates.
     */
    public static final String EPG_TAG = "GuideEpg";
    public static final String CATCHUP_TAG = "GuideCatchup";
    public static final String FILTER_TAG = "GuideFilter";

    public EpgFragment epgFragment;
    public CatchupFragment catchupFragment;
    public FilterFragment filterFragment;
    public ChannelNumberPresenter channelInput;
    /** The channel whose row has focus in the guide. */
    public Channel selectedChannel;
    /** Whether the filter of the flow action was applied (once: Back from it returns to the guide). */
    public boolean flowFilterApplied;
    /** The side overlay over the guide, shown by the MENU key. */
    public TransitionOverlayLayout sideOverlay;

    public final EpgFragment.EpgFragmentListener guideListener = new EpgFragment.EpgFragmentListener() {
        @Override
        public boolean isFiltered() {
            return false;
        }

        @Override
        public void onProgramClick(PlaybackSession program) {
            // Falls back to the focused row's channel. The loop has no break, so when several
            // channels match the programme's channel id the last one wins; with no match and no
            // selection nothing plays.
            Channel channel = selectedChannel;
            for (Channel each : epgFragment.channelList.channels) {
                if (each.id.equals(program.program.channel_id)) {
                    channel = each;
                }
            }
            if (channel != null) {
                PlaybackStarter.playLive(ChannelRouter.toContentData(channel), session, playbackStateListener);
            }
        }

        @Override
        public void onChannelSelected(Channel channel) {
            selectedChannel = channel;
        }

        @Override
        public void onChannelsLoaded(List<Channel> channels) {
            // Ends the loading state set in onViewCreated.
            setLoading(false);
        }

        @Override
        public void onRefresh() {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.h5_guide_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentManager manager = getChildFragmentManager();
        epgFragment = (EpgFragment) manager.findFragmentByTag(EPG_TAG);
        catchupFragment = (CatchupFragment) manager.findFragmentByTag(CATCHUP_TAG);
        filterFragment = (FilterFragment) manager.findFragmentByTag(FILTER_TAG);
        // The three are added in one transaction, so whether the guide was found decides whether
        // all are created.
        if (epgFragment == null) {
            epgFragment = new EpgFragment();
            catchupFragment = new CatchupFragment();
            filterFragment = new FilterFragment();
            catchupFragment.setHost(host);
            FragmentTransaction transaction = manager.beginTransaction()
                    .add(R.id.guide_content_container, epgFragment, EPG_TAG)
                    .add(R.id.guide_content_container, catchupFragment, CATCHUP_TAG)
                    .add(R.id.guide_filter_container, filterFragment, FILTER_TAG);
            // The starting view follows the category: catch-up hides both the guide and the filter
            // panel, otherwise only the catch-up rows are hidden.
            if (isCatchupCategory()) {
                transaction.hide(epgFragment).hide(filterFragment);
            } else {
                transaction.hide(catchupFragment);
            }
            // commitNow adds the children at once, before the lines below wire them.
            transaction.commitNow();
        }
        // These run on both paths, so children restored by tag, which are new instances with empty
        // fields, get their listener, host and links again.
        epgFragment.listener = guideListener;
        catchupFragment.setHost(host);
        filterFragment.epgGrid = epgFragment;
        // A host that is not a Navigator leaves the filter panel without one.
        filterFragment.navigator = host instanceof Navigator ? (Navigator) host : null;
        sideOverlay = view.findViewById(R.id.guide_side_overlay);
        if (session != null) {
            sideOverlay.uiFragmentInterface = session;
        }
        setLoading(true);
        LiveFilter filter = flowFilter();
        // The flag is a field of this instance, so a later onViewCreated on the same fragment,
        // such as after returning to it, does not apply the filter again.
        if (filter != null && !flowFilterApplied) {
            flowFilterApplied = true;
            // Posted rather than called, so the filter is applied after onViewCreated returns.
            handler.post(() -> filterFragment.applyFilter(true, filter));
        }
    }

    /** The guide filter the flow action names (its argument, as in "guide/filter/News"), null for none. */
    public LiveFilter flowFilter() {
        String name = flowAction != null ? flowAction.getArgument() : null;
        if (name == null || name.isEmpty()) {
            return null;
        }
        for (LiveFilter filter : EpgFilterSettings.getInstance().getFilters()) {
            // Names match ignoring case and the first matching filter wins, so an argument of
            // "news" finds a filter shown as "News".
            if (filter.display_name.equalsIgnoreCase(name)) {
                return filter;
            }
        }
        return null;
    }

    public boolean isSideOverlayShown() {
        return sideOverlay != null && sideOverlay.getVisibility() == View.VISIBLE;
    }

    /** MENU opens and closes the side overlay; BACK closes it. */
    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        // Only key-down events act here, and only once onViewCreated has found the overlay.
        if (event.getAction() == KeyEvent.ACTION_DOWN && sideOverlay != null) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && !isSideOverlayShown()) {
                sideOverlay.setVisibility(View.VISIBLE);
                // Focus goes to the filter list when the overlay is on its filters view, otherwise
                // to its buttons.
                View first = sideOverlay.isFiltersOverlayVisible() ? sideOverlay.filterListView : sideOverlay.buttonsOverlay;
                first.requestFocus();
                return true;
            }
            // A MENU that did not open the overlay, or a BACK, closes it while it is shown;
            // everything else goes to the base class.
            if ((event.getKeyCode() == KeyEvent.KEYCODE_MENU || event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                    && isSideOverlayShown()) {
                sideOverlay.hide();
                return true;
            }
        }
        return super.handleKeyEvent(event);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Hiding the screen also hides an open overlay.
        if (!visible && isSideOverlayShown()) {
            sideOverlay.hide();
        }
    }

    public boolean isCatchupCategory() {
        String category = getCategory();
        // Both spellings of the catch-up category count.
        return "catch_up".equals(category) || "catchup".equals(category);
    }

    public boolean isAttached(Fragment fragment) {
        return fragment != null && fragment.isAdded() && !fragment.isHidden();
    }

    public void showEpg(boolean animate) {
        switchTo(epgFragment, catchupFragment, animate);
        // The filter panel follows the guide: shown with it here and hidden with catch-up below.
        getChildFragmentManager().beginTransaction().show(filterFragment).commitNowAllowingStateLoss();
    }

    public void showCatchup(boolean animate) {
        switchTo(catchupFragment, epgFragment, animate);
        getChildFragmentManager().beginTransaction().hide(filterFragment).commitNowAllowingStateLoss();
    }

    public void switchTo(Fragment shown, Fragment hidden, boolean animate) {
        // Until onViewCreated sets the children these are null, and the call does nothing.
        if (shown == null || hidden == null) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (animate) {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        }
        // Allowing state loss lets the switch run even after the state is saved, at the cost of it
        // not being kept.
        transaction.hide(hidden).show(shown).commitNowAllowingStateLoss();
        if (shown.getView() != null) {
            shown.getView().requestFocus();
        }
    }

    @Override
    public String getTitle() {
        // The title depends on which child is visible, so it changes with showEpg and showCatchup.
        return isAttached(catchupFragment) ? "Live/Catchup" : "Guide";
    }
}
