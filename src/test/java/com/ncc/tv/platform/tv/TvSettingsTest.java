package com.ncc.tv.platform.tv;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.ncc.tv.platform.R;
import com.ncc.tv.platform.start.Start;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.login.LoginStatus;
import com.symerex.client.connect.tv.TvMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import app.di.AppComponent;
import app.mainmenu.MainMenuFragment;
import app.settings.menu.DeviceInfoFragment;
import app.settings.menu.SettingsMenuFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The TV settings menu. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class TvSettingsTest {

    static {
        Start.startServer();
    }

    /**
     * Settings from the menu; its device information; sign out after the confirmation,
     * which returns to the signed-out main menu.
     */
    @Test
    public void settingsDeviceInfoAndSignOut() throws Exception {
        TvMainActivity tv = TvScreens.signedIn("anna@example.com", "harbour-lights");
        TvScreens.backToMenu(tv);
        TvScreens.selectTab(tv, R.id.tv_settings_menu_tab);
        assertTrue(tv.navHost.currentFragment instanceof SettingsMenuFragment);

        select(tv, R.id.tv_settings_menu_option_device_info);
        assertTrue(tv.navHost.currentFragment instanceof DeviceInfoFragment);
        assertTrue(Start.screenText(tv).toString(), Start.screenText(tv).contains("Device ID: 5f3a9c2e7b1d4a60"));
        TvScreens.backToMenu(tv);
        assertTrue(tv.navHost.currentFragment instanceof SettingsMenuFragment);

        select(tv, R.id.tv_settings_menu_option_sign_out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TvScreens.settle(tv);
        AppComponent.RestComponent app = (AppComponent.RestComponent) AppManager.dependencies;
        assertEquals(LoginStatus.LoggedOut, app.getLoginController().getLoginStatus());
        // back on the main menu, which offers the sign-in again
        assertTrue(String.valueOf(tv.navHost.currentFragment), tv.navHost.currentFragment instanceof MainMenuFragment);
        assertNotNull(tv.findViewById(R.id.tv_signin_menu_tab));
        assertNull(tv.findViewById(R.id.tv_settings_menu_tab));
    }

    /** Focuses the settings row and presses the remote's select key on it. */
    private static void select(TvMainActivity tv, int rowId) throws InterruptedException {
        // a TV is worked with the remote's keys: never in touch mode
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        View row = tv.findViewById(rowId);
        assertTrue(row.requestFocus());
        // Robolectric's activity reports the focus it is told of, not the window's
        shadowOf(tv).setCurrentFocus(row);
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        tv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        TvScreens.settle(tv);
    }
}
