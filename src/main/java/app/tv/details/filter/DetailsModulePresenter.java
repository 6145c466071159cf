/*
 * Inline-module presenter tied to a FilterFragment that turns detail and play requests into
 * navigation, playback and analytics. openDetails copies the fragment's filter state into the
 * logger, shows a details fragment built from the content, then resets and refills the content and
 * navigation log entries. playContent resolves channel tiles through the channel repository before
 * starting playback.
 */
package app.tv.details.filter;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.payload.ContentInfo;
import com.symerex.client.connect.core.log.event.payload.NavigationInfo;

import app.recents.ChannelRouter;
import e.a.a.a.b.o0.Channel;
import app.logging.Logger2;
import app.AppNavigator;
import app.PlaybackStateListener;
import app.mainmenu.BaseModuleFragment;
import app.tv.navigation.Navigator;
import app.tv.playback.PlayContentRequest;

public class DetailsModulePresenter extends InlineModulePresenter {
    public final FilterFragment owner;

    public DetailsModulePresenter(FilterFragment owner, Navigator context, PlaybackStateListener exo) {
        super(context, exo);
        this.owner = owner;
    }

    @Override
    public void openDetails(ContentData content) {
        Logger2.getInstance().filterInfo.fillWith(this.owner.filterState);
        AppNavigator navigator = (AppNavigator) this.context;
        BaseModuleFragment fragment = navigator.createFragment(content, null);
        if (fragment != null) {
            navigator.show(fragment, true);
        }
        ContentInfo log = Logger2.getInstance().contentInfo;
        // A null content resets the content log instead of updating it, and in that case the tile
        // name below stays unset after the reset.
        if (content == null) {
            log.resetContentInfo();
        } else {
            log.update(content, "");
        }
        NavigationInfo navigationLog = Logger2.getInstance().navigationInfo;
        navigationLog.resetNavigationInfo();
        navigationLog.TileType = NavigationInfo.getTileType(content);
        if (content != null) {
            navigationLog.TileName = content.title;
        }
    }

    @Override
    public void playContent(ContentData content) {
        // A channel tile is swapped for the repository's channel entry and started with the last
        // flag forced true. If the repository has no such channel, nothing plays. Other content
        // passes its own isLive() value as that flag.
        if (content.isChannel()) {
            Channel channelItem = AppManager.instance.getChannelRepository().getChannel(content.getChannelId());
            if (channelItem != null) {
                PlayContentRequest.start(ChannelRouter.toContentData(channelItem), this.context, this.exo, true);
                return;
            }
            return;
        }
        PlayContentRequest.start(content, this.context, this.exo, content.isLive());
    }
}
