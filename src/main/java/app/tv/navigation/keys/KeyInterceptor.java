package app.tv.navigation.keys;

import android.view.KeyEvent;
import android.view.View;

import com.symerex.client.connect.core.datasources.ContentData;

import app.tv.input.KeyHandler;
import recording.series.RecordingItem;

/**
 * Sits on a card and hands the remote's key presses for the card's content to the key handler
 * (play, record ...); the listener hears the result.
 */
public class KeyInterceptor implements View.OnKeyListener {
    public final KeyHandler keyHandler;
    public final ContentData contentData;
    public final RecordingItem listener;

    public KeyInterceptor(KeyHandler keyHandler, ContentData contentData, RecordingItem listener) {
        this.keyHandler = keyHandler;
        this.contentData = contentData;
        this.listener = listener;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        return event.getAction() == KeyEvent.ACTION_DOWN
                && keyHandler.handleKeyEvent(event, contentData, listener);
    }
}
