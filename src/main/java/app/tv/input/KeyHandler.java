package app.tv.input;

import android.view.KeyEvent;

import com.symerex.client.connect.core.datasources.ContentData;

import app.AppNavigator;
import app.PlaybackStateListener;
import app.mainmenu.BaseModuleFragment;
import app.tv.playback.PlayContentRequest;
import recording.series.RecordingItem;

/**
 * The remote's media keys on a content card of a TV screen: PLAY plays the item, INFO opens its
 * details, RECORD records it. The navigator and the playback controller of the screen may come in either order;
 * the one that is the {@link AppNavigator} moves between screens.
 */
public class KeyHandler {

    private Object first;
    private Object second;

    public KeyHandler(Object navigator, Object playbackController) {
        this.first = navigator;
        this.second = playbackController;
    }

    private AppNavigator navigator() {
        if (first instanceof AppNavigator) {
            return (AppNavigator) first;
        }
        return second instanceof AppNavigator ? (AppNavigator) second : null;
    }

    private PlaybackStateListener listener() {
        return (PlaybackStateListener) (first instanceof PlaybackStateListener ? first : second);
    }

    /** True when the key was used for the item. */
    public boolean handleKeyEvent(KeyEvent event, ContentData content, RecordingItem recordingItem) {
        AppNavigator navigator = navigator();
        if (navigator == null || content == null) {
            return false;
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                // as the panel's PLAY: the item is loaded and checked first, a programme on the air tunes its channel
                PlayContentRequest.start(content, navigator, listener(), content.isLive());
                return true;
            case KeyEvent.KEYCODE_INFO: {
                BaseModuleFragment details = navigator.createDetailsFragment(content, null);
                if (details == null) {
                    return false;
                }
                navigator.showFragment(details, true);
                return true;
            }
            case KeyEvent.KEYCODE_MEDIA_RECORD:
                // records the item (or asks to stop or cancel its recording); the listener hears how it went
                com.symerex.client.connect.core.recording.RecordingManager.onRecordKey(content, recordingItem);
                return true;
            default:
                return false;
        }
    }

    /** Lets go of the screen's navigator and controller. */
    public void release() {
        first = null;
        second = null;
    }
}
