/*
 * Fills one playback option row and acts when it is chosen. It builds the row's accessibility
 * description from title, progress, rating, channel and details. On play it dismisses the current
 * dialog, then either warns that a live program has ended or hands the content to
 * PlaybackFlowController with the autoPlay flag.
 */
package app.playback.flow;

import android.app.Activity;

import app.diagnostics.AlertStyle;
import app.logging.Logger2;
import app.options.OptionRowInfo;
import app.options.OptionRowView;
import app.options.PlaybackOptionBinder;
import app.playback.options.DialogManager;
import app.toast.alert.AlertBuilder;
import app.toast.alert.GenericAlert;
import app.common.CollectionUtils;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.ncc.tv.platform.R;

/**
 *  Playback Options Handler.
 */

public class PlaybackOptionHandler extends PlaybackOptionBinder {

    public Activity activity;
    public boolean autoPlay;

    public PlaybackOptionHandler(Activity activity,boolean autoPlay) {
        this.activity = activity;
        this.autoPlay = autoPlay;
    }

    @Override
    public void updateContentDescription(OptionRowView viewHolder, OptionRowInfo data) {
        // Whole percentage by integer division, e.g. progress 45 of max 60 gives 4500 / 60 = 75.
        final int percentage = (viewHolder.getProgressBar().getProgress() * 100) / viewHolder.getProgressBar().getMax();
        final String rating = strings.getString(R.string.accessibility_rated)+ " " + data.rating;
        // The variable named quality actually carries the channel name with the "on" string in
        // front, and is empty when there is no channel.
        final String quality = CollectionUtils.isEmpty(data.channel) ? "" : strings.getString(R.string.accessibility_on) + " " + data.channel;
        // Progress text appears only above 0%, e.g. 75, the percent symbol, then the completed
        // string.
        final String progress = percentage > 0 ? percentage+strings.getString(R.string.percentage_symbol)+" "+strings.getString(R.string.accessibility_completed) : "";

        viewHolder.getContentLayout().setContentDescription(CollectionUtils.join(
                data.title, data.subtitle, data.airTime, rating, quality,progress, data.details,
                strings.getString(R.string.accessibility_button)));
    }

    @Override
    public void playContent(ContentData content, boolean isLive) {
        // The open dialog is dismissed first, whichever branch follows.
        DialogManager.instance.dismiss();
        // Only live content that has already ended is refused; any other content goes straight to
        // PlaybackFlowController.
        if (isLive && content.hasEnded()){
            Logger2.getInstance().log("NET003DEBUG", EventConstants.LogLevel.DEBUG, "trying to play program not airing anymore", new Object[0]);
            AlertBuilder alert = new GenericAlert.Builder();
            alert.titleRes = R.string.program_not_airing_alert_tile;
            AlertStyle style = new AlertStyle("MED");
            style.code = 29;
            alert.setStyle(style);
            alert.positiveButtonRes = R.string.playback_options_alert_ok_btn;
            alert.zoomableButton = true;
            alert.show();
        } else {
            PlaybackFlowController.resolvePlaybackSilently(activity, content, autoPlay);
        }
    }

    /**
     * Rows handled here do not offer swipe.
     */
    @Override
    public boolean allowsSwipe() {
        return false;
    }
}
