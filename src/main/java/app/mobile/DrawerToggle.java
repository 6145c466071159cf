package app.mobile;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.symerex.client.connect.mobile.MainActivity;

/**
 * The action bar's drawer button of the main screen. Opening or closing the side menu redraws the
 * activity's options menu, so the tab's actions hide while the menu is open.
 */
public final class DrawerToggle extends ActionBarDrawerToggle {

    public final MainActivity host;

    public DrawerToggle(Activity activity, MainActivity host, DrawerLayout drawerLayout,
                        int openDescriptionRes, int closeDescriptionRes) {
        super(activity, drawerLayout, openDescriptionRes, closeDescriptionRes);
        this.host = host;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        host.invalidateOptionsMenu();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        host.invalidateOptionsMenu();
    }
}
