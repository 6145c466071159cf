package app.client.core.ui.mobile.details.item;

import app.client.core.ui.mobile.position.PositionListener;

/**
 * Presents a details list: its item state, and the listener told of position events (such as a
 * tap on an item).
 */
public class ItemPresenter {

    public final ItemState state;
    public PositionListener positionListener;

    public ItemPresenter(ItemState state) {
        this.state = state;
    }
}
