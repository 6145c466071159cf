/*
 * Adapts channel-number entry to the guide screen, whose listener is cast to GuideFragment. The
 * guide and catch-up keys switch between that fragment's EPG and catch-up views instead of
 * navigating. A typed channel is selected in whichever view is attached: it is played from the
 * catch-up pager, or selected in the EPG grid. Validation adds a catch-up rule on the catch-up
 * screen and an EPG filter rule on other screens, and error toasts are kept in the toast field.
 */
package app.channel.entry;

import app.AppNavigator;
import app.PlaybackStateListener;
import e.a.a.a.a.catchup.CatchupFragment;
import e.a.a.a.a.catchup.CatchupPager;
import e.a.a.a.a.catchup.ErrorAction;
import app.guide.GuideFragment;
import app.mainmenu.PlaybackSession;
import com.symerex.client.connect.core.epg.EpgContentView;
import com.symerex.client.connect.core.ui.ToastHelper;
import com.ncc.tv.platform.R;
import app.recents.ChannelRouter;
import app.content.loader.dictionary.Dictionary;
import e.a.a.a.b.o0.Channel;
import core.epg.EpgFilterSettings;
import core.epg.EpgFragment;
import core.epg.EpgGrid;
import app.content.ContentChecker;

public class EpgChannelNumberPresenter extends ChannelNumberPresenter {
    /**
     * Cast to GuideFragment wherever it is used, so it must be one.
     */
    public Listener listener;

    public interface Listener {
    }

    public EpgChannelNumberPresenter(Listener listener2, PlaybackSession uiInterface, PlaybackStateListener controller) {
        super(uiInterface, controller);
        this.listener = listener2;
    }

    @Override // app.channel.entry.ChannelNumberPresenter
    public boolean openCatchUp() {
        GuideFragment guideFragment = (GuideFragment) this.listener;
        // Switches views only when the EPG view is attached, but always returns true so the key is
        // consumed.
        if (guideFragment.isAttached(guideFragment.epgFragment)) {
            guideFragment.showCatchup(true);
        }
        return true;
    }

    @Override // app.channel.entry.ChannelNumberPresenter
    public boolean openProgramGuide() {
        GuideFragment guideFragment = (GuideFragment) this.listener;
        if (guideFragment.isAttached(guideFragment.catchupFragment)) {
            guideFragment.showEpg(true);
        }
        return true;
    }

    @Override // app.channel.entry.ChannelNumberPresenter
    public void showChannelError(int toastMsgId) {
        // Unlike the base version, stores the toast so that it can be cancelled later.
        this.toast = ToastHelper.showShortToast(((AppNavigator) this.uiInterface).context, Dictionary.getInstance().getString(toastMsgId));
        this.channelNumber = "";
    }

    @Override // app.channel.entry.ChannelNumberPresenter
    public void tuneToChannel(Channel channel) {
        this.toast.cancel();
        GuideFragment fragment = (GuideFragment) this.listener;
        boolean catchupAttached = fragment.isAttached(fragment.catchupFragment);
        if (catchupAttached) {
            CatchupFragment catchupFragment = fragment.catchupFragment;
            CatchupPager pager = catchupFragment.pager;
            // Pages hold 30 rows, so the offset is the channel's page minus the current page. For
            // example, selected row 45 is page 1 and a channel at index 95 is page 3, which gives
            // an offset of 2, so the next batch loads first. A negative offset plays the channel
            // directly.
            int currentPage = catchupFragment.selectedRowIndex() / 30;
            pager.pageOffset = pager.findStartIndex(channel.number, pager.channels) / 30 - currentPage;
            if (pager.pageOffset < 0) {
                catchupFragment.playChannel(channel);
            } else {
                // Load the batch holding the channel before playing it
                catchupFragment.pager.loadNextBatch().doOnCompleted(() -> catchupFragment.playChannel(channel)).doOnError(ErrorAction.INSTANCE).subscribe();
            }
        } else {
            EpgFragment epgFragment = fragment.epgFragment;
            // In the EPG view the grid selects the channel by its id after scrolling, and nothing
            // is played here.
            epgFragment.scrollToChannel(epgFragment.channelList.position);
            EpgGrid grid = epgFragment.grid;
            String channelId = channel.id;
            ((EpgContentView) grid).selectChannel(channelId, true);
        }
    }

    @Override // app.channel.entry.ChannelNumberPresenter
    public int validateChannel(Channel channel) {
        if (channel == null) {
            // A missing channel gets the wrong-number message instead of the base class's message
            // that the channel does not exist.
            return R.string.wrong_channel_number_entered;
        }
        boolean purchaseRequired = ContentChecker.requiresPurchase(ChannelRouter.toContentData(channel));
        // On the Live/Catchup screen, a channel that needs no purchase passes only if catch-up is
        // enabled for it. On other screens it passes when the EPG filter is off or no purchase is
        // required.
        if (((AppNavigator) this.uiInterface).currentFragment.getScreenName().equalsIgnoreCase("Live/Catchup")) {
            return (purchaseRequired || channel.data.is_catchup_enabled.booleanValue()) ? -1 : R.string.channel_not_having_catchUp_right;
        } else if (!EpgFilterSettings.getInstance().enabled || !purchaseRequired) {
            return -1;
        } else {
            return R.string.wrong_channel_number_entered;
        }
    }
}
