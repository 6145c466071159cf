package app.mainmenu;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.menu.MenuItem;
import com.ncc.tv.platform.R;

import app.content.loader.strings.StringProvider;
import app.di.AppComponent;
import app.logging.Logger2;

import java.util.List;
import java.util.Objects;

import y.n.h.b0_2;
import y.n.h.t;

/**
 * Observer for the view model's menu items. It replaces row 0 and, at most once, inserts the
 * recently watched row at index 1.
 */
public final class MenuItemsUpdater implements y.o.o {
    public final MainMenuFragment fragment;

    @Override
    public final void a(Object obj) {
        MainMenuFragment fragment = this.fragment;
        List<MenuItem> list = (List) obj;
        Objects.requireNonNull(fragment);
        Logger2.getInstance().log(MainMenuFragment.TAG, EventConstants.LogLevel.DEBUG, "Main nav menu items updated", new Object[0]);
        y.n.h.b rowsAdapter = fragment.rowsAdapter;
        // onViewCreated already put a placeholder at index 0, so this replaces it instead of
        // inserting.
        rowsAdapter.c_3.set(0, new MenuTabItems(list));
        rowsAdapter.a_4.c(0, 1);
        // recentsAdded stops a second insert on later menu updates, and clearRecents resets it.
        // Lite UX mode never gets the row.
        if (!((AppComponent.RestComponent) AppManager.dependencies).getProfileManager().isLiteUXMode() && !fragment.recentsAdded) {
            fragment.recentsAdded = true;
            fragment.recentsAdapter = new y.n.h.b(fragment.rowPresenter);
            fragment.recentsRow = new b0_2(new t(StringProvider.getInstance().getString(R.string.recently_watched_title_text)), fragment.recentsAdapter);
            fragment.rowsAdapter.d(1, fragment.recentsRow);
            fragment.recentsRow.b.c = ((AppComponent.RestComponent) AppManager.dependencies).getSettingsStore().getString(R.string.recently_watched_title_text);
        }
    }

    public MenuItemsUpdater(MainMenuFragment fragment) {
        this.fragment = fragment;
    }
}
