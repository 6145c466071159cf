package com.ncc.tv.platform.tv;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ncc.tv.platform.R;
import com.ncc.tv.platform.start.Start;
import com.ncc.tv.platform.start.TvStart;
import com.symerex.client.connect.tv.TvMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import app.home.HomeFragment;
import app.mainmenu.MainMenuFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The TV main menu: its tabs, signing in from it, a deep link applied to it and leaving the app. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class TvMenuTest {

    static {
        Start.startServer();
    }

    /** The tabs are those the menu model makes of the client config; a tab opens its screen, Back returns. */
    @Test
    public void tabsOfTheMenuModelOpenTheirScreens() throws Exception {
        TvMainActivity tv = TvStart.launch(60_000L);
        assertTrue(tv.navHost.currentFragment instanceof MainMenuFragment);
        // signed out: DVR and Settings make way for "Sign in"; Notification goes last
        assertEquals(List.of("tv_home_menu_tab", "tv_live_menu_tab", "tv_shows_menu_tab", "tv_movie_menu_tab",
                "tv_apps_menu_tab", "tv_netflix_menu_tab", "tv_search_menu_tab", "tv_signin_menu_tab",
                "tv_notification_menu_tab"), tabs(tv));

        // "TV Shows" opens the screen of all shows ("tv_all")
        TvScreens.selectTab(tv, R.id.tv_shows_menu_tab);
        assertEquals("tv_all", tv.navHost.currentFragment.getCategory());
        TvScreens.backToMenu(tv);
        assertTrue(tv.navHost.currentFragment instanceof MainMenuFragment);
    }

    /**
     * "Sign in" on the menu opens the sign-in screen; signed in, Home shows and the menu
     * offers the user's tabs; the icon tabs each show their own art.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void signInFromTheMenu() throws Exception {
        TvMainActivity tv = TvScreens.signedIn("anna@example.com", "harbour-lights");
        assertTrue(tv.navHost.currentFragment instanceof HomeFragment);
        TvScreens.backToMenu(tv);
        List<String> tabs = tabs(tv);
        assertFalse(tabs.toString(), tabs.contains("tv_signin_menu_tab"));
        assertTrue(tabs.toString(), tabs.contains("tv_settings_menu_tab"));
        List<Bitmap> icons = new ArrayList<>();
        for (int id : new int[]{R.id.tv_netflix_menu_tab, R.id.tv_settings_menu_tab, R.id.tv_search_menu_tab, R.id.tv_notification_menu_tab}) {
            View icon = tv.findViewById(id).findViewById(R.id.tab_icon);
            Bitmap drawn = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
            icon.draw(new Canvas(drawn));
            for (Bitmap other : icons) {
                assertFalse(tv.getResources().getResourceEntryName(id), drawn.sameAs(other));
            }
            icons.add(drawn);
        }

        // the TV start while signed in ends on the menu too, with the user's tabs
        tv.finish();
        TvMainActivity again = TvStart.launch(60_000L);
        assertTrue(again.navHost.currentFragment instanceof MainMenuFragment);
        assertEquals(tabs, tabs(again));
    }

    /** A main_menu deep link hands its flow action to the menu: "recents" selects the row, "home" resets it. */
    @Test
    public void deepLinkFlowActionOnTheMenu() throws Exception {
        TvMainActivity tv = TvScreens.signedIn("anna@example.com", "harbour-lights");
        TvScreens.backToMenu(tv);
        MainMenuFragment menu = (MainMenuFragment) tv.navHost.currentFragment;
        TvScreens.waitFor(tv, 10_000L, () -> menu.recentsAdapter != null && menu.recentsAdapter.size() > 0);

        openDeepLink(tv, "tvplatform://tv/main_menu/recents");
        assertEquals(1, menu.browseFragment.getSelectedPosition());
        openDeepLink(tv, "tvplatform://tv/main_menu/home");
        assertEquals(0, menu.browseFragment.getSelectedPosition());
    }

    /** Back on the main menu leaves the app. */
    @Test
    public void backOnTheMenuLeavesTheApp() throws Exception {
        TvMainActivity tv = TvStart.launch(60_000L);
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(tv.isFinishing());
    }

    private static void openDeepLink(TvMainActivity tv, String link) throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(tv, intent);
        TvScreens.settle(tv);
    }

    /** The ids of the main menu's tabs, left to right. */
    static List<String> tabs(TvMainActivity tv) {
        ViewGroup row = tv.findViewById(R.id.tv_main_tabs);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            View tab = row.getChildAt(i);
            ids.add(tv.getResources().getResourceEntryName(tab.getId()));
        }
        return ids;
    }
}
