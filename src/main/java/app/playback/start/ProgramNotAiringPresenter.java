/*
 * Handles playback-resolution outcomes for PlaybackErrorAction as a ShareActionBase. It shows the
 * program-not-airing alert with an "MED" style and diagnostic code 29, and that alert has a single
 * OK button whose DialogListener dismisses the screen. It plays content by showing a
 * PlaybackFragment and supplies the application context.
 */
package app.playback.start;

import android.content.Context;

import app.AppNavigator;
import app.mainmenu.PlaybackSession;
import app.playback.PlaybackFragment;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.ncc.tv.platform.R;
import app.content.loader.dictionary.Dictionary;
import app.diagnostics.AlertStyle;
import app.logging.Logger2;
import player.session.task.ShareActionBase;
import app.toast.alert.GenericAlert;

public class ProgramNotAiringPresenter extends ShareActionBase {
    public static final String TAG = "i";
    public PlaybackSession uiInterface;

    public ProgramNotAiringPresenter(PlaybackSession uiInterface) {
        this.uiInterface = uiInterface;
    }

    @Override // player.session.task.ShareActionBase
    public void showNoLongerAiringAlert() {
        Logger2.getInstance().log("NET003DEBUG", EventConstants.LogLevel.DEBUG, "showing program no longer airing alert (TVPlaybackResolutionPresenter)", new Object[0]);
        GenericAlert.Builder builder = new GenericAlert.Builder();
        builder.title = Dictionary.getInstance().getString(R.string.program_not_airing_alert_tile);
        AlertStyle style = new AlertStyle("MED");
        style.diagnosticCode = 29;
        builder.withCodeProvider(style);
        builder.setButtonTextIds(R.string.playback_options_alert_ok_btn, -1, -1);
        builder.useZoomableButton = true;
        // DialogListener dismisses the current screen on any button.
        builder.buttonListener = new DialogListener(this);
        builder.show();
    }

    @Override // player.session.task.ShareActionBase
    public void playContent(ContentData data) {
        // Plays content by navigating to a new PlaybackFragment that carries the data.
        PlaybackFragment playbackFragment = new PlaybackFragment();
        playbackFragment.contentData = data;
        ((AppNavigator) this.uiInterface).showFragment(playbackFragment, true);
    }

    @Override // player.session.task.ShareActionBase
    public Context getContext() {
        // Returns null when the navigator has no context; otherwise returns the application
        // context rather than the screen's own context.
        return ((AppNavigator) this.uiInterface).context != null ? ((AppNavigator) this.uiInterface).context.getApplicationContext() : null;
    }
}
