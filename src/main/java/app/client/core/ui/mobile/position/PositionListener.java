package app.client.core.ui.mobile.position;

/**
 * Told of events at a position of a list (3: the item was tapped), with the item there.
 */
public interface PositionListener {
    void onPositionEvent(int event, Object item);
}
