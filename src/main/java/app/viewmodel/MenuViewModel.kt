package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.symerex.client.connect.core.menu.MenuItem
import com.symerex.client.connect.core.menu.MenuModel

/**
 * Holds the main menu's items for MainMenuFragment. The menu model decides them and reports each
 * change; the fragment observes [menuItems].
 */
class MenuViewModel : ViewModel(), MenuModel.Listener {

    private val menuModel = MenuModel()

    @JvmField
    val menuItems = MutableLiveData<List<MenuItem>>(menuModel.menuItems)

    init {
        menuModel.listener = this
    }

    override fun onMenuItemsChanged(items: List<MenuItem>) {
        menuItems.postValue(items)
    }

    override fun onCleared() {
        menuModel.clean()
        super.onCleared()
    }
}
