/*
 * Chooses which channel to play, and which comes next on a channel change, from the EPG
 * repository's channel list held by the startup manager. Every choice goes through
 * isChannelPlayable, which needs viewing rights and, when the user is out of home, a channel
 * flagged for out-of-home viewing. getPlayableChannel returns a channel directly. getNextChannel
 * returns a Single; under parental controls it pairs the first two playable channels with their
 * status through fetchChannelStatus and hands the rest of the list to ChannelPageFunc. The methods
 * keep no state between calls.
 */
package app.marketing.playback;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.epg.EpgDmaManager;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.tv.settings.parental.TVParentalControlOverlay;

import app.content.loader.ViewUtils;
import app.di.AppComponent.RestComponent;
import app.dma.DmaLocationProvider;
import e.a.a.a.b.o0.Channel;
import app.epg.ChannelStatusOnSubscribe;
import app.epg.EpgRepositoryImpl;
import app.logging.Logger2;
import app.common.CollectionUtils;
import app.time.Clock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Single;
import rx.Scheduler;
import rx.schedulers.Schedulers;

public class ChannelSelector {

    public static final String TAG = "r1";

    /**
     * Reads all content from the repository's content store, subscribing on the io scheduler, and
     * maps the result through ContentLoadFunc.
     */
    public static Single<ContentData> loadContentList() {
        return AppManager.startupManager.getEpgRepository().getContentStore().observeAll().subscribeOn(Schedulers.io()).flatMap(ContentLoadFunc.INSTANCE);
    }


    /**
     * Prefers the previous channel. Falls back to the first playable one when there is no previous
     * id, lite UX mode is on, or the previous channel is missing or unplayable. May return null.
     */
    public static Channel getPlayableChannel() {
        String previousChannelID = ViewUtils.getPreviousChannelId();
        Channel channel;
        // Lite UX mode skips the lookup even when a previous id exists, so in that mode the
        // previous channel is never resumed.
        if (CollectionUtils.isEmpty(previousChannelID) || ProfileManager.getInstance().isLiteUXMode()){
            channel = getFirstAvailableChannel();
        } else {
            Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "previousChannelID is not empty id {}", previousChannelID);
            EpgRepositoryImpl repository = AppManager.startupManager.getEpgRepository();
            repository.dmaManager.refresh();
            channel = repository.findChannel(previousChannelID, EpgDmaManager.EpgDmaMode.Default);
            boolean channelPlayable = isChannelPlayable(channel);
            Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "channel Playable = {}", channelPlayable);
            if (channel == null || !channelPlayable) {
                Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "getting first channel we have rights for");

                channel = getFirstAvailableChannel();
                Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "first channel we have rights for: {}", channel != null ? channel.id : null);
            }
        }
        return channel;
    }

    /**
     * Collects the ids in list order and reads the clock once, when this method runs rather than
     * when the Single is subscribed. A late subscription is therefore still built with the earlier
     * instant. The status result then goes to ChannelStatusFunc together with the original list.
     */
    public static Single<Channel> fetchChannelStatus(final List<Channel> channels) {
        ArrayList<String> channelIds = new ArrayList<>();
        for (Channel channel : channels) {
            channelIds.add(channel.id);
        }
        EpgRepositoryImpl repo = AppManager.startupManager.getEpgRepository();
        long instant = Clock.now();
        return Single.create(new ChannelStatusOnSubscribe(repo, channelIds, instant)).flatMap(new ChannelStatusFunc(channels));
    }

    /**
     * Scans the repository's channels in stored order and returns the first playable one, or null
     * when none is playable or the list is empty.
     */
    public static Channel getFirstAvailableChannel(){
        Channel channel;
        for (Channel ch : AppManager.startupManager.getEpgRepository().getChannels()) {
            if (isChannelPlayable(ch)) {
                channel = ch;
                return channel;
            }
        }
        return null;
    }

    /**
     * A null or empty list emits null and fetches no status.
     */
    public static Single<Channel> filterChannels(List<Channel> inputChannels, final int index, Scheduler scheduler) {
        if(CollectionUtils.isNullOrEmpty(inputChannels)){
            return Single.just(null);
        }

        List<Channel> filterChannel = new ArrayList<>();
        List<Channel> channelList;
        int i;

        // Take up to two playable channels
        for (i = 0; filterChannel.size() < 2 && i < inputChannels.size(); i++) {
            // i ends one past the last channel examined, so the remainder starts right after it.
            // Example: for [A unplayable, B, C, D], B and C are taken, i stops at 3 and the
            // remainder is [D].
            Channel channel = inputChannels.get(i);
            if (isChannelPlayable(channel)) {
                filterChannel.add(channel);
            }
        }

        // Create a sub list
        if (i < inputChannels.size()) {
            channelList = inputChannels.subList(i, inputChannels.size());
        } else {
            channelList = Collections.emptyList();
        }

        // Fetch channel status asynchronously
        return fetchChannelStatus(filterChannel).subscribeOn(scheduler).flatMap(new ChannelPageFunc(index, channelList, scheduler));
    }

    /**
     * Works on a copy of the channel list, reversed for DIRECTION_DOWN, so the next channel is
     * always the following entry in the copy.
     */
    public static Single<Channel> getNextChannel(Channel currentChannel, Scheduler viewScheduler, TVParentalControlOverlay.ChannelChangeDirection direction) {
        ArrayList<Channel> channels = new ArrayList<>(AppManager.startupManager.getEpgRepository().getChannels());
        if(direction == TVParentalControlOverlay.ChannelChangeDirection.DIRECTION_DOWN) {
            Collections.reverse(channels);
        }

        int index = channels.indexOf(currentChannel);
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "Filtered channel size: {}", channels.size());

        // rearrange list to start with next channel
        ArrayList<Channel> xformed = new ArrayList<>(channels.size());
        // Rotates the list to start after the current channel and leaves that channel out. With
        // [A, B, C, D] and current B (index 1), the result is [C, D, A]. For index -1, the first
        // sub list is the whole list and the second is empty, so the order stays the same. When
        // the current channel is last, the list is also kept unchanged.
        if(index != channels.size() - 1) {
            xformed.addAll(channels.subList(index + 1, channels.size()));
            index = index <= 0 ? 0 : index;
            xformed.addAll(channels.subList(0, index));
            channels = xformed;
        }

        //do parental controls apply?
        boolean parentalControlsEnabled = ProfileManager.getInstance().isParentalControlsEnabled();
        // With parental controls on, the result goes through filterChannels and the status fetch
        // instead of a direct pick.
        if(parentalControlsEnabled){
            //use rxjava friendly channel filter
            return ChannelSelector.filterChannels(channels, 0, viewScheduler);
        }

        //else, there are no parental controls. just return the first rights-allowed channel.
        for (Channel channel : channels) {
            if (isChannelPlayable(channel)) {
                return Single.just(channel);
            }
        }
        return Single.just(null);
    }

    public static boolean isChannelPlayable(Channel channel) {
        if (channel == null) {
            return false;
        }

        boolean haveRights = ViewUtils.hasRights(channel);
        boolean isOutOfHome = ViewUtils.isOutOfHome();
        ((RestComponent) AppManager.dependencies).getEpgDmaManager();
        DmaLocationProvider.getInstance();
        // The DMA check is not applied; it is always logged as false.
        boolean isChannelPlayableInCurrentDMA = false;

        Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "channel number {} we have rights == {}, outOfHome == {} OOHEnabled == {} isChannelPlayableInCurrentDMA == {}", channel.number, haveRights, isOutOfHome, channel.oohEnabled, isChannelPlayableInCurrentDMA);

        // Example: with rights and in home the result is true; with rights and out of home it
        // equals channel.oohEnabled; without rights it is false.
        return  haveRights && (channel.oohEnabled || !isOutOfHome);
    }
}
