/*
 * Binds and handles selection of a channel item for live playback on top of the base channel
 * presenter. One flag, fixed at construction, steers three things: it is reported to the base
 * class as the hide-when-unavailable setting, it hides the extra view instead of binding it, and
 * it picks the playback path on selection. Selection shows a not-airing alert or a toast for
 * unavailable content, or it hands the item, the session host and the playback listener to
 * PlaybackStarter. Accessibility text is built from the item state, the content description first
 * and the title second.
 */
package app.marketing.playback;

import android.view.View;

import app.content.loader.ViewUtils;
import app.core.presenter.BaseChannelPresenter;
import app.core.presenter.ChannelItemState;
import app.core.presenter.ChannelViewHolder;
import app.diagnostics.AlertStyle;
import app.toast.alert.AlertBuilder;
import app.toast.alert.GenericAlert;
import app.marketing.ActivitySession;
import app.AppNavigator;
import app.common.CollectionUtils;
import app.PlaybackStateListener;
import app.playback.start.PlaybackStarter;
import app.mainmenu.PlaybackSession;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.ui.ToastHelper;
import com.ncc.tv.platform.R;

public class ChannelItemPresenter extends BaseChannelPresenter {
    public final PlaybackSession host;
    public final PlaybackStateListener playbackHelper;
    public final boolean hideWhenUnavailable;

    public ChannelItemPresenter(PlaybackSession host,
                                PlaybackStateListener playbackHelper,
                                boolean hideWhenUnavailable) {
        this.host = host;
        this.playbackHelper = playbackHelper;
        this.hideWhenUnavailable = hideWhenUnavailable;
    }

    @Override
    public boolean shouldHideWhenUnavailable() {
        return this.hideWhenUnavailable;
    }

    @Override
    public void bindExtraView(ChannelViewHolder holder, ContentData content) {
        if (this.hideWhenUnavailable) {
            // With the flag set, the base binding is skipped entirely, so nothing the base class
            // would set on the extra view applies.
            holder.getExtraView().setVisibility(View.GONE);
        } else {
            super.bindExtraView(holder, content);
        }
    }

    @Override
    public void bindAccessibility(ChannelViewHolder holder, ChannelItemState state) {
        String accessibilityTitles = CollectionUtils.join(state.channelNumber, ":", state.channelName, ":",
                state.programTitle, ":", state.programTime, ":", resources.getString(R.string.accessibility_on),
                state.airingChannel, ":", state.rating);
        // This must come before the title text is built, because the title reads this description
        // back from the content view.
        holder.getContentView().setContentDescription(accessibilityTitles);

        // This stays empty when the item is subscribed but ViewUtils.isSubscribed() is false, so
        // the title then starts with the play button text.
        String subscriptionText = "";

        if (state.isSubscribed) {//subscribed to the program
            if (ViewUtils.isSubscribed()) {
                subscriptionText = resources.getString(R.string.subscribed_text);
            }
        } else {
            subscriptionText = resources.getString(R.string.subscription_required_text);
        }

        //Prefix subscription text to title
        String titleText = CollectionUtils.join(subscriptionText,
                resources.getString(R.string.play_button_title),
                holder.getContentView().getContentDescription(),
                state.isHomeScreen ? "" : resources.getString(R.string.playback_overlay_home));
        holder.title().setContentDescription(titleText);
    }

    @Override
    public void onItemSelected(ContentData content, boolean isCurrentlyAiring) {
        // The alert needs both the caller's airing flag and the content's not-airing state, and it
        // takes precedence over both flag-driven paths.
        if (isCurrentlyAiring && content.isNotAiring()) {
            // if asset is not airing, show alert
            AlertBuilder builder = new GenericAlert.Builder();
            builder.titleResId = R.string.program_not_airing_alert_tile;
            AlertStyle alertStyle = new AlertStyle("MED");
            alertStyle.level = 29;
            builder.setStyle(alertStyle);
            builder.positiveButtonResId = R.string.playback_options_alert_ok_btn;
            builder.cancelable = true;
            builder.positiveListener = new ProgramNotAiringListener(this);
            builder.show();
        } else if (hideWhenUnavailable) {
            if (!content.isAvailable()) {
                // The host must be an AppNavigator or this cast throws; after the toast,
                // unavailable content is not played.
                ToastHelper.show(((AppNavigator) host).activity, resources.getString(R.string.asset_not_available), 7L);
                return;
            }
            PlaybackStarter.playLive(content, this.host, this.playbackHelper);
        } else {
            // Without the flag, availability is not checked here and playback starts with autoplay
            // on.
            PlaybackStarter.playWithAutoplay(content, this.host, this.playbackHelper, true);
        }
    }
}
