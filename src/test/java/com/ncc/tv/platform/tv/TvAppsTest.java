package com.ncc.tv.platform.tv;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ncc.tv.platform.R;
import com.ncc.tv.platform.start.Start;
import com.ncc.tv.platform.start.TvStart;
import com.symerex.client.connect.tv.TvMainActivity;
import com.symerex.client.connect.tv.launcher.apps.LaunchItemsManager;
import com.symerex.client.connect.tv.launcher.apps.ui.AppsInnerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

import app.launcher.items.AppItem;
import app.launcher.items.ui.AppsContainerFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Other TV apps from the main menu: Netflix, and the list of installed apps. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class TvAppsTest {

    static {
        Start.startServer();
    }

    /** The Netflix tab starts the installed Netflix app. */
    @Test
    public void netflixFromTheMenu() throws Exception {
        TvMainActivity tv = TvStart.launch(60_000L);
        ComponentName netflix = install(tv, tv.getString(R.string.netflix_package_id));
        TvScreens.selectTab(tv, R.id.tv_netflix_menu_tab);
        assertEquals(netflix, shadowOf(tv).getNextStartedActivity().getComponent());
    }

    /** The Apps tab lists the installed TV apps (not this one), most recently opened first; a click launches one. */
    @Test
    public void installedAppsMostRecentFirst() throws Exception {
        TvMainActivity tv = TvStart.launch(60_000L);
        ComponentName radio = install(tv, "org.example.radio");
        ComponentName weather = install(tv, "org.example.weather");
        // the system binds the app's launcher service when the apps screen asks for it
        LaunchItemsManager service = Robolectric.buildService(LaunchItemsManager.class).create().get();
        shadowOf(tv.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(tv, LaunchItemsManager.class), service.onBind(null));

        TvScreens.selectTab(tv, R.id.tv_apps_menu_tab);
        AppsContainerFragment apps = (AppsContainerFragment) tv.navHost.currentFragment;
        AppsInnerFragment grid = (AppsInnerFragment) apps.getChildFragmentManager().findFragmentByTag("LeanbackAppsFragment");
        assertTrue(TvScreens.waitFor(tv, 10_000L, () -> components(grid).size() == 2));
        // never opened: in no set order; the one opened now comes first
        ComponentName second = components(grid).get(1);
        AppItem item = (AppItem) grid.getAdapter().get(1);
        grid.getOnItemViewClickedListener().onItemClicked(null, item, null, null);
        assertEquals(second, shadowOf(tv).getNextStartedActivity().getComponent());
        assertTrue(TvScreens.waitFor(tv, 10_000L, () -> components(grid).get(0).equals(second)));
        assertTrue(components(grid).contains(radio) && components(grid).contains(weather));
    }

    private static List<ComponentName> components(AppsInnerFragment grid) {
        List<ComponentName> list = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().size(); i++) {
            list.add(((AppItem) grid.getAdapter().get(i)).getLaunchIntent().getComponent());
        }
        return list;
    }

    /** A TV app on the device: its main activity shows in the TV launcher and the launcher. */
    private static ComponentName install(Context context, String packageName) {
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
        packages.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        filter.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
        packages.addIntentFilterForActivity(main, filter);
        return main;
    }
}
