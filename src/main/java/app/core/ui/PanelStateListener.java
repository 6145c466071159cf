package app.core.ui;

/**
 * Told when a side panel opens or closes, with the position focused in it.
 */
public interface PanelStateListener {
    void onPanelStateChanged(boolean visible, int position);
}
