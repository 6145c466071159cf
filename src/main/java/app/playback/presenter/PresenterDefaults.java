package app.playback.presenter;

import ui.list.ItemPresenter;

/**
 * The default answers of an item presenter: rows have no stable ids, and the adapter numbers the
 * presenter's view type itself.
 */
public final class PresenterDefaults {
    private PresenterDefaults() {
    }

    public static boolean hasStableIds(ItemPresenter presenter) {
        return false;
    }

    public static int getLayoutType(ItemPresenter presenter) {
        return 0;
    }
}
