/*
 * Collects remote-control digits into a channel number and tunes to it, either 2.5 seconds after
 * the last digit or at once on submit. It also sends the remote's shortcut keys (guide, catch-up,
 * home, search, current content, live) to screens through the navigator. Each accepted digit is
 * appended to channelNumber and pushed into inputSubject. A debounced subscription hands the last
 * value to StripLeadingZerosAction, which calls tuneToChannelNumber. That method checks the lineup
 * and then shows a purchase alert, shows an error toast, or calls tuneToChannel, and each of these
 * outcomes clears channelNumber. uiInterface is cast to AppNavigator in every method that uses it,
 * so it must be one.
 */
package app.channel.entry;

import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.Toast;

import app.AppNavigator;
import app.common.CollectionUtils;
import app.PlaybackStateListener;
import app.guide.GuideFragment;
import app.mainmenu.BaseModuleFragment;
import app.mainmenu.MainMenuFragment;
import app.mainmenu.PlaybackSession;
import app.marketing.playback.PlaybackHelper;
import app.ui.modules.SectionDetailFragment;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.featureflags.FeatureFlags;
import com.symerex.client.connect.core.flow.FlowAction;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.ui.ToastHelper;
import com.ncc.tv.platform.R;
import app.recents.ChannelRouter;
import app.client.tv.main.core.content.modules.ContentListLoader;
import app.content.loader.DialogHelper;
import app.di.AppComponent;
import e.a.a.a.b.o0.Channel;
import app.logging.Logger2;
import player.session.MediaSessionHolder;
import player.session.PlaybackErrorHandler;
import app.media.session.PlaybackSessionController;
import player.session.task.ContentTiming;
import app.playback.model.SessionModel;
import app.content.ContentChecker;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * Holds the typed digits, the pending debounce subscription and the last toast as shared mutable
 * state. The debounced tune runs on the Android main thread because of observeOn. Subclasses
 * change the outcome of an entry by overriding validateChannel, showChannelError and
 * tuneToChannel.
 */
public class ChannelNumberPresenter implements ChannelInput {
    public static final String TAG = "b";
    /**
     * Digits typed so far. It starts empty and is set back to empty after a tune, an error toast
     * or a purchase alert, so the next digit starts a new entry.
     */
    public String channelNumber = "";
    public PlaybackStateListener controller;
    /**
     * Debounced subscription for the current entry. It is replaced on every accepted digit and
     * unsubscribed on submit, so at most one timer can tune the number.
     */
    public Subscription pendingSubscription;
    /**
     * Receives the whole number after each accepted digit, for example "1" and then "12"; only the
     * debounced subscriber consumes these values.
     */
    public PublishSubject<String> inputSubject;
    /**
     * Toast showing the typed number. It is cancelled before a newer one appears and before an
     * error or purchase alert is shown.
     */
    public Toast toast;
    public PlaybackSession uiInterface;

    public ChannelNumberPresenter(PlaybackSession uiInterface, PlaybackStateListener controller) {
        this.uiInterface = uiInterface;
        this.controller = controller;
        this.inputSubject = PublishSubject.create();
    }

    /**
     * Returns -1 when the channel may be tuned, otherwise a string resource id for the error
     * toast; tuneToChannelNumber treats -1 as success. Here only a missing channel fails.
     */
    public int validateChannel(Channel channel) {
        return channel != null ? -1 : R.string.channel_does_not_exist;
    }

    @Override // app.channel.entry.ChannelInput
    public boolean onDigitEntered(int digit) {
        // When entry is disabled, the digit is still reported as handled, so the key is consumed
        // without effect.
        if (!FeatureFlags.isChannelNumberEntryEnabled()) {
            return true;
        }
        String digitString = String.valueOf(digit);
        CharSequence channelNumberToValidate = this.channelNumber + digitString;
        // A digit that would make the number longer than the lineup's maximum is dropped. The
        // typed number stays, its toast is cancelled and no new timer starts. For example, with a
        // maximum of 3 and "123" typed, a fourth digit leaves "123", and the timer that is already
        // pending still tunes it.
        if (channelNumberToValidate.length() <= 0 || channelNumberToValidate.length() > AppManager.channelManager.getLineup().maxChannelNumberLength) {
            cancelPendingToast();
        } else {
            this.channelNumber += digitString;
            // The previous subscription is dropped before a new one is made, so earlier digits
            // cannot fire a second tune.
            Subscription subscription = this.pendingSubscription;
            if (subscription != null) {
                subscription.unsubscribe();
            }
            // Tune once no further digit arrives within the delay
            this.pendingSubscription = this.inputSubject.debounce(2500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new StripLeadingZerosAction(this));
            cancelPendingToast();
            // Shows the number typed so far, for example "12" after the digits 1 and 2.
            this.toast = ToastHelper.showToastWithDuration(((AppNavigator) this.uiInterface).context, this.channelNumber, ToastHelper.Duration.LONG);
            PublishSubject<String> publishSubject = this.inputSubject;
            String str = this.channelNumber;
            // Pushed only after subscribing, because a PublishSubject gives no earlier value to a
            // new subscriber. The debounce then holds "12" for 2500 ms and passes it on only if no
            // further digit arrives.
            publishSubject.onNext(str);
        }
        return true;
    }

    @Override // app.channel.entry.ChannelInput
    public boolean openProgramGuide() {
        EventConstants.LogLevel level = EventConstants.LogLevel.DEBUG;
        // In lite UX mode the guide key acts as a toggle: if the guide is already on top, it is
        // dismissed. Otherwise navigation is reset and the "live" module opens.
        if (((AppComponent.RestComponent) AppManager.dependencies).getSettingsStore().isLiteUXMode() && (((AppNavigator) this.uiInterface).currentFragment instanceof GuideFragment)) {
            Logger2.getInstance().log(TAG, level, "Hospitality Mode! Program guide is already open, dismiss it.");
            ((AppNavigator) this.uiInterface).dismiss(true);
            return true;
        }
        Logger2.getInstance().log(TAG, level, "Opening program guide");
        ((AppNavigator) this.uiInterface).resetNavigation();
        PlaybackSession playbackSession = this.uiInterface;
        ((AppNavigator) playbackSession).showFragment(BaseModuleFragment.createForId("live"), true);
        return true;
    }

    @Override // app.channel.entry.ChannelInput
    public boolean openCatchUp() {
        PlaybackSession playbackSession = this.uiInterface;
        // Returns false when there is no navigator, so the caller knows the key was not handled.
        if (playbackSession == null) {
            return false;
        }
        ((AppNavigator) playbackSession).resetNavigation();
        PlaybackSession playbackSession2 = this.uiInterface;
        ((AppNavigator) playbackSession2).showFragment(BaseModuleFragment.createForId("catch_up"), true);
        return true;
    }

    public boolean returnToLive() {
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "Opening home screen", new Object[0]);
        PlaybackSessionController controller2 = MediaSessionHolder.getInstance().sessionController;
        SessionModel model = controller2.sessionModel;
        // A live session that plays stays in the current player, in front, and moves to the live
        // position. Anything else (a live one that Back stopped too) starts loading again through PlaybackHelper.
        PlaybackStateCompat state = controller2.mediaController.getPlaybackState();
        // Every check must pass to stay in the current player: there is a session, its media is
        // live, a playback state exists and that state is not stopped. A null state counts as not
        // playing and takes the reload path.
        if (model != null && model.mediaType == MediaConstants.MEDIA_TYPE.LIVE && state != null && state.getState() != PlaybackStateCompat.STATE_STOPPED) {
            MediaControllerCompat.TransportControls controls = controller2.mediaController.getTransportControls();
            // Seeks to the live position computed from the session controller before resuming, so
            // playback catches up to live instead of continuing from a paused point.
            controls.seekTo(PlaybackErrorHandler.getLivePosition(controller2));
            controls.play();
            ((AppNavigator) this.uiInterface).showPlayer(model.contentData);
        } else {
            new PlaybackHelper(this.uiInterface, this.controller).startLoading(true);
        }
        return true;
    }

    @Override // app.channel.entry.ChannelInput
    public boolean openNetworkSeries() {
        ((AppNavigator) this.uiInterface).setOverlayVisible(true);
        ((AppNavigator) this.uiInterface).hideOverlay();
        SectionDetailFragment networkSeriesFragment = new SectionDetailFragment();
        // The loader is attached before the fragment is shown. Its title comes from the
        // dictionary's network string, and it is given an empty list as its fourth argument.
        networkSeriesFragment.contentLoader = new ContentListLoader(((AppComponent.RestComponent) AppManager.dependencies).getDictionary().getString(R.string.network), "networks_series", "app:", Collections.emptyList(), "logo_horizontal");
        ((AppNavigator) this.uiInterface).showFragment(networkSeriesFragment, true);
        return true;
    }

    public boolean openHome() {
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "Opening home screen", new Object[0]);
        FlowAction openHomeAction = new FlowAction("/navigate", Collections.singletonList("home"), null);
        PlaybackSession uiInterface2 = this.uiInterface;
        AppNavigator navigator = (AppNavigator) uiInterface2;
        navigator.closeMenus();
        BaseModuleFragment currentFragment = navigator.currentFragment;
        // Home is reached only through the main menu fragment. On other screens the menus are
        // still closed, no flow action is set and false is returned.
        if (!(currentFragment instanceof MainMenuFragment)) {
            return false;
        }
        currentFragment.setFlowAction(openHomeAction);
        return true;
    }

    public boolean openCurrentContent() {
        BaseModuleFragment contentFragment;
        if (this.uiInterface == null) {
            return false;
        }
        ContentData currentContent = null;
        SessionModel model = MediaSessionHolder.getInstance().getSession();
        if (model != null) {
            currentContent = model.contentData;
        }
        // Returns false when there is no session or the session has no content.
        if (currentContent == null) {
            return false;
        }
        // Movies create their fragment before the current screen is dismissed. Other content types
        // dismiss first and show the fragment only when createFragment returns one.
        if (ContentData.ContentType.MOVIE == currentContent.contentType) {
            contentFragment = ((AppNavigator) this.uiInterface).createFragment(currentContent, null);
            ((AppNavigator) this.uiInterface).dismiss(true);
            ((AppNavigator) this.uiInterface).showFragment(contentFragment, true);
        } else {
            ((AppNavigator) this.uiInterface).dismiss(true);
            PlaybackSession playbackSession = this.uiInterface;
            AppNavigator appNavigator = (AppNavigator) playbackSession;
            BaseModuleFragment contentFragment2 = appNavigator.createFragment(currentContent, null);
            if (contentFragment2 != null) {
                appNavigator.showFragment(contentFragment2, true);
            }
        }
        return true;
    }

    public boolean openSearch() {
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "Opening search screen", new Object[0]);
        ((AppNavigator) this.uiInterface).setOverlayVisible(true);
        ((AppNavigator) this.uiInterface).showSearch(null);
        return true;
    }

    /**
     * Tunes at once, without waiting for the debounce. It returns false when entry is off or
     * nothing valid is typed. Leading zeros are not stripped here, but Long.parseLong in
     * tuneToChannelNumber reads "007" as 7.
     */
    public boolean submitChannelNumber() {
        if (!FeatureFlags.isChannelNumberEntryEnabled()) {
            return false;
        }
        String channelNumberToValidate = this.channelNumber;
        boolean tuneToChannel = false;
        if (channelNumberToValidate.length() > 0 && channelNumberToValidate.length() <= AppManager.channelManager.getLineup().maxChannelNumberLength) {
            tuneToChannel = true;
        }
        if (!tuneToChannel) {
            return false;
        }
        // The pending timer is cancelled so that it cannot tune the same number a second time when
        // it fires.
        Subscription subscription = this.pendingSubscription;
        if (subscription != null) {
            subscription.unsubscribe();
        }
        tuneToChannelNumber(this.channelNumber);
        return true;
    }

    public final void cancelPendingToast() {
        Toast t = this.toast;
        if (t != null) {
            t.cancel();
        }
    }

    /**
     * Shows the dictionary text for the resource id and clears the typed number.
     */
    public void showChannelError(int id) {
        ToastHelper.showShortToast(((AppNavigator) this.uiInterface).context, ((AppComponent.RestComponent) AppManager.dependencies).getDictionary().getString(id));
        this.channelNumber = "";
    }

    /**
     * Does nothing when the requested channel is the live one already playing. The match compares
     * ids ignoring case: it uses the content's channel id, or the program's channel id when the
     * content has no channel id.
     */
    public void tuneToChannel(Channel channel) {
        SessionModel model = MediaSessionHolder.getInstance().getSession();
        ContentData currentContent = model != null ? model.contentData : null;
        boolean isPlayingLiveChannel = false;
        if (currentContent != null && currentContent.isLive()) {
            if (currentContent.channel != null && currentContent.channel.id != null) {
                isPlayingLiveChannel = channel.id.equalsIgnoreCase(currentContent.channel.id);
            } else {
                isPlayingLiveChannel = currentContent.program != null ? channel.id.equalsIgnoreCase(currentContent.program.channel_id) : false;
            }
        }
        // For any other channel, navigation is reset, the overlay anchor of the fragment on top is
        // cleared if there is one, and PlaybackHelper plays the channel as live.
        if (!isPlayingLiveChannel) {
            ((AppNavigator) this.uiInterface).resetNavigation();
            ContentData data = ChannelRouter.toContentData(channel);
            BaseModuleFragment fragment = ((AppNavigator) this.uiInterface).currentFragment;
            if (!(fragment == null || fragment.overlay == null)) {
                fragment.overlay.anchor = null;
            }
            PlaybackHelper helper = new PlaybackHelper(this.uiInterface, this.controller);
            ContentTiming config = new ContentTiming(data);
            config.playAsLive = true;
            helper.playSource(config);
        }
    }

    /**
     * Non-numeric text leaves toTune null, and validateChannel then turns that into an error
     * toast.
     */
    public final void tuneToChannelNumber(String channelNumberToTune) {
        Channel toTune = null;
        if (CollectionUtils.isNumeric(channelNumberToTune)) {
            toTune = AppManager.channelManager.getLineup().getChannelByNumber(Long.parseLong(channelNumberToTune));
        }
        ContentData content = toTune != null ? ChannelRouter.toContentData(toTune) : null;
        // Only a channel that was found and requires a purchase takes the purchase-alert path.
        // Otherwise validateChannel decides: -1 tunes and any other value shows that error. For
        // example, "42" for a free channel that exists clears the entry and tunes it.
        if (content == null || !ContentChecker.requiresPurchase(content)) {
            int toastMsgId = validateChannel(toTune);
            if (toastMsgId == -1) {
                this.channelNumber = "";
                tuneToChannel(toTune);
                return;
            }
            cancelPendingToast();
            showChannelError(toastMsgId);
            return;
        }
        cancelPendingToast();
        DialogHelper.showPurchaseAlert(content, AppManager.getContext(), null);
        this.channelNumber = "";
    }
}
