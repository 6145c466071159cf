/*
 * Observes the view model's menu item list and writes it into the main menu's rows adapter at
 * index 0. On the first update outside lite UX mode it also builds the recently watched adapter
 * and ListRow and inserts them at index 1.
 */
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

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;

public final class MenuItemsUpdater implements androidx.lifecycle.Observer {
    public final MainMenuFragment fragment;

    @Override
    public final void onChanged(Object obj) {
        MainMenuFragment fragment = this.fragment;
        List<MenuItem> list = (List) obj;
        Objects.requireNonNull(fragment);
        Logger2.getInstance().log(MainMenuFragment.TAG, EventConstants.LogLevel.DEBUG, "Main nav menu items updated", new Object[0]);
        ArrayObjectAdapter rowsAdapter = fragment.rowsAdapter;
        // Replaces the placeholder tab row that onViewCreated put at index 0.
        rowsAdapter.replace(0, new MenuTabItems(list));
        if (!((AppComponent.RestComponent) AppManager.dependencies).getProfileManager().isLiteUXMode() && !fragment.recentsAdded) {
            // Marking the flag first means later updates skip this block until clearRecents resets
            // it.
            fragment.recentsAdded = true;
            fragment.recentsAdapter = new ArrayObjectAdapter(fragment.rowPresenter);
            fragment.recentsRow = new ListRow(new HeaderItem(StringProvider.getInstance().getString(R.string.recently_watched_title_text)), fragment.recentsAdapter);
            fragment.rowsAdapter.add(1, fragment.recentsRow);
            // The header gets the title from StringProvider and a description from the settings
            // store, both looked up by the same string resource id.
            fragment.recentsRow.getHeaderItem().setDescription(((AppComponent.RestComponent) AppManager.dependencies).getSettingsStore().getString(R.string.recently_watched_title_text));
        }
    }

    public MenuItemsUpdater(MainMenuFragment fragment) {
        this.fragment = fragment;
    }
}
