/*
 * Media controller callback that shows the quick channel change helper overlay. It does so only
 * when live playback enters the playing state and the helper has not been marked as shown. Several
 * guards must pass first: a live session model, no existing overlay, the
 * "quickChannelChangeInfoShown" property present and false, and no visible toast. The overlay is
 * then added synchronously into the overlay frame.
 */
package app.tv.overlay;

import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.Toast;

import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.ui.ToastHelper;
import com.ncc.tv.platform.R;

import app.logging.Logger2;
import app.media.session.PlaybackSessionController;
import app.playback.PlaybackStateHolder;
import app.epg.EpgUtils;
import app.playback.model.SessionModel;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class QuickChannelChangeCallback extends MediaControllerCompat.Callback {

    public final FragmentManager activity;

    public final PlaybackSessionController playbackController;

    public QuickChannelChangeCallback(MediaSessionHolder mediaSessionHolder, PlaybackSessionController playbackSessionController, FragmentManager activity) {
        this.activity = activity;
        playbackController = playbackSessionController;
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat playbackStateCompat) {
        // 3 is PlaybackStateCompat.STATE_PLAYING; any other state or a null state does nothing.
        if (playbackStateCompat == null || playbackStateCompat.getState() != 3) {
            return;
        }
        SessionModel playbackRequest = playbackController.sessionModel;
        if (playbackRequest == null || playbackRequest.mediaType != MediaConstants.MEDIA_TYPE.LIVE || OverlayFragmentHelper.hasOverlay(activity)) {
            return;
        }
        Object obj = PlaybackStateHolder.getInstance().properties.get("quickChannelChangeInfoShown");
        // A missing property skips the overlay just like true does; only an explicit false lets it
        // through.
        if (obj == null || ((Boolean) obj).booleanValue()) {
            return;
        }
        // Avoids placing the overlay over a toast that is currently on screen.
        Toast toast = ToastHelper.currentToast;
        View view = toast == null ? null : toast.getView();
        if (view != null && view.isShown()) {
            return;
        }
        String epgTag = EpgUtils.TAG;
        HelperOverlayFragment helperOverlayFragment = new HelperOverlayFragment();
        FragmentManager fragmentManager = activity;
        EventConstants.LogLevel logLevel = EventConstants.LogLevel.DEBUG;
        // The add transaction is begun before any removal, and removal uses its own transaction.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        try {
            // Any existing overlay is removed with commitNow, so the frame is empty before the new
            // fragment is added.
            if (OverlayFragmentHelper.hasOverlay(fragmentManager)) {
                FragmentTransaction removeTransaction = fragmentManager.beginTransaction();
                removeTransaction.remove(fragmentManager.findFragmentById(R.id.ui_helper_overlay_frame));
                removeTransaction.commitNow();
            }
            transaction.add(R.id.ui_helper_overlay_frame, helperOverlayFragment, "HelperOverlayFragment");
            // commitNow makes the fragment findable by tag immediately, which hasOverlay relies on
            // to block repeated adds. Failures are logged instead of thrown.
            transaction.commitNow();
            Logger2.getInstance().log(OverlayFragmentHelper.TAG, logLevel, "Added HelperOverlayFragment {}.", helperOverlayFragment.getName());
        } catch (IllegalStateException e) {
            Logger2.getInstance().log(OverlayFragmentHelper.TAG, EventConstants.LogLevel.ERROR, "Failed to add HelperOverlayFragment with exception {}", e.getMessage());
        }
    }
}
