package app.client.core.ui.mobile.details.item;

import app.content.loader.GestureClickListener;

/**
 * Handles the taps a GestureClickListener sees on a details list: they select items of the
 * presenter's list.
 */
public class ItemClickHandler implements GestureClickListener.LongPressListener {

    public final ItemPresenter presenter;

    public ItemClickHandler(ItemPresenter presenter) {
        this.presenter = presenter;
    }
}
