package app.marketing.playback;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.logging.Logger2;
import app.toast.alert.AlertBase;

/**
 * OK on the "program no longer airing" alert of a channel list: the alert closes and the list
 * stays as it is.
 */
public final class ProgramNotAiringListener implements AlertBase.ButtonListener {
    public final ChannelItemPresenter presenter;

    public ProgramNotAiringListener(ChannelItemPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDialogButtonClicked(int which) {
        Logger2.getInstance().log("ChannelItemPresenter", EventConstants.LogLevel.DEBUG, "not airing alert closed");
    }
}
