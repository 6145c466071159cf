package com.ncc.tv.platform.startup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.tabs.TabLayout;

import com.ncc.tv.platform.R;
import com.ncc.tv.platform.start.Start;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.lifecycle.AppStartupSequence;
import com.symerex.client.connect.core.recording.QuotaType;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.mobile.epg.filter.EPGFilterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import app.content.loader.PreferenceStore;
import app.content.loader.dictionary.Dictionary;
import app.ui.flow.FlowController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The onboarding flow around the startup sequence, from the app's start against the stand-in
 * server: the splash, the EULA overlay, the restart on a language change, the automatic date and
 * time warning and the cloud DVR downgrade notice.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w411dp-h891dp-port-mdpi")
public class OnboardingFlowTest {

    /** The flow controller is made once per process; each test is a fresh start of the app. */
    @Before
    public void freshProcess() throws Exception {
        Field instance = FlowController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // the preferences of this run, not of an earlier test's app
        PreferenceStore.instance = null;
        // nor the recorder quota's downgrade that an earlier test told
        RecordingManager.setQuotaType(QuotaType.ZERO);
    }

    @After
    public void closeDialogs() throws InterruptedException {
        StartupTasksTest.closeAllDialogs();
    }

    // 15. the splash waits for startup, checks home access and opens the main screen
    @Test
    public void splashWaitsForStartupAndOpensTheMainScreen() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Start.prepareDevice(context);
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(com.symerex.client.connect.mobile.MainShellActivity.class, launcher).setup().get();
        Activity login = Start.follow(splash, 60_000L);
        // the sign-in is part of startup: the splash is still waiting
        assertEquals("LoginActivity", login.getClass().getSimpleName());
        assertFalse(splash.isFinishing());

        ((TextView) login.findViewById(R.id.login_edit_username)).setText("anna@example.com");
        ((TextView) login.findViewById(R.id.login_edit_passwd)).setText("harbour-lights");
        login.findViewById(R.id.login_btn_signin).performClick();
        Activity main = Start.follow(login, 60_000L);
        assertEquals("MainActivity", main.getClass().getSimpleName());
        assertTrue(splash.isFinishing());
        assertTrue(com.symerex.client.connect.core.login.ProfileManager.getInstance().isUserInHome());
        assertEquals(AppStartupSequence.SequenceState.INITIALIZED, AppManager.appLifecycle.getStartupSequence().getState());
    }

    // 16. a user who has not accepted the EULA gets the overlay with the app's name and Accept,
    // which stores the acceptance and closes the overlay
    @Test
    public void eulaOverlayIsShown() throws Exception {
        Activity main = Start.startSignedIn("ben@example.com", "summit-peak");
        assertEquals("MainActivity", main.getClass().getSimpleName());
        Dialog overlay = StartupTasksTest.shownDialog(R.id.eula_message, null);
        assertNotNull(overlay);
        String text = ((TextView) overlay.findViewById(R.id.eula_message)).getText().toString();
        assertTrue(text, text.startsWith("Welcome to " + Dictionary.getInstance().getString(R.string.app_name)));
        assertFalse(PreferenceStore.getInstance().isEulaAccepted());

        overlay.findViewById(R.id.acceptBtn).performClick();
        for (int i = 0; i < 40 && !PreferenceStore.getInstance().isEulaAccepted(); i++) {
            Start.idle(main);
        }
        assertTrue(PreferenceStore.getInstance().isEulaAccepted());
        assertFalse(overlay.isShowing());
    }

    // 17. a screen that follows the language restarts when the app's language changes, and the
    // restart lands on the main screen, whose Live tab takes the new dictionary while its guide is
    // being made
    @Test
    public void screenRestartsWhenTheLanguageChanges() throws Exception {
        Activity main = Start.startSignedIn("anna@example.com", "harbour-lights");
        Activity filter = Robolectric.buildActivity(EPGFilterActivity.class, new Intent(main, EPGFilterActivity.class)).setup().get();
        shadowOf(filter).clearNextStartedActivities();

        Dictionary.getInstance().setLanguage("fr");
        Start.idle(filter);
        assertTrue(filter.isFinishing());
        Intent restart = shadowOf(filter).getNextStartedActivity();
        assertEquals(filter.getString(R.string.startup_activity), restart.getComponent().getClassName());

        Activity splash = Robolectric.buildActivity(com.symerex.client.connect.mobile.MainShellActivity.class, restart).setup().get();
        Activity back = Start.follow(splash, 60_000L);
        assertEquals("MainActivity", back.getClass().getSimpleName());
        // the new language's dictionary comes in as the user switches the Live tab to thumbnails
        // and back to the guide, before the guide is made again
        ((TabLayout) back.findViewById(R.id.tabs)).getTabAt(1).select();
        for (int i = 0; i < 30; i++) {
            Start.idle(back);
        }
        shadowOf(back).clickMenuItem(R.id.action_epg_view_toggle);
        Start.idle(back);
        Dictionary.getInstance().setStrings(Dictionary.getInstance().getStrings());
        shadowOf(back).clickMenuItem(R.id.action_epg_view_toggle);
        for (int i = 0; i < 30; i++) {
            Start.idle(back);
        }
        assertFalse(back.isFinishing());
        assertNotNull(back.findViewById(R.id.epg_row_name));
    }

    // a filter screen that was closed no longer follows the language: after two filter screens
    // were opened and closed, a language change restarts the app once, for the one still open
    @Test
    public void closedScreensDoNotRestartTheAppAgain() throws Exception {
        Activity main = Start.startSignedIn("ben@example.com", "summit-peak");
        Intent open = new Intent(main, EPGFilterActivity.class);
        for (int i = 0; i < 2; i++) {
            Robolectric.buildActivity(EPGFilterActivity.class, open).setup().pause().stop().destroy();
        }
        Activity filter = Robolectric.buildActivity(EPGFilterActivity.class, open).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // counted at once: the restart reloads the dictionary on a worker thread, whose language
        // reaches the filter screen that Robolectric finishes but never destroys
        Dictionary.getInstance().setLanguage("es");
        int restarts = 0;
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (filter.getString(R.string.startup_activity).equals(started.getComponent().getClassName())) {
                restarts++;
            }
        }
        assertEquals(1, restarts);
    }

    // 18. with automatic date and time off the user is warned; "don't show again" is kept
    @Test
    public void automaticDateAndTimeWarningCanBeSilenced() throws Exception {
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME, 0);
        Activity main = Start.startSignedIn("anna@example.com", "harbour-lights");
        Dialog warning = StartupTasksTest.shownDialog(R.id.dialog_checkbox, null);
        assertNotNull(warning);
        assertTrue(StartupTasksTest.dialogText(warning).contains(main.getString(R.string.auto_date_time_title)));

        ((CheckBox) warning.findViewById(R.id.dialog_checkbox)).setChecked(true);
        assertFalse(PreferenceStore.getInstance().prefs.getBoolean("show_auto_date_time_dialog", true));
    }

    // 19. the user is told when the cloud DVR plan drops to none
    @Test
    public void dvrPlanDowngradeIsTold() throws Exception {
        Activity main = Start.startSignedIn("anna@example.com", "harbour-lights");
        RecordingManager.setQuotaType(QuotaType.HOURS);
        Start.idle(main);
        RecordingManager.setQuotaType(QuotaType.ZERO);
        Start.idle(main);
        assertNotNull(StartupTasksTest.shownDialog(0, main.getString(R.string.no_ndvr_subscription_downgrade_detected)));
    }

    /** The contrast (WCAG ratio) of a colour drawn on the view with what lies behind it. */
    private static double contrast(View view, int color) {
        int behind = 0;
        for (View v = view; v != null && behind == 0; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getBackground() instanceof ColorDrawable && ((ColorDrawable) v.getBackground()).getAlpha() == 255) {
                behind = ((ColorDrawable) v.getBackground()).getColor();
            }
        }
        if (behind == 0) {
            // the window's own background, as its theme gives it
            TypedValue value = new TypedValue();
            view.getRootView().getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, value, true);
            behind = value.data;
        }
        return ColorUtils.calculateContrast(ColorUtils.compositeColors(color, behind), behind);
    }

    // 18, 1, 2. what the user reads after the sign-in: the date and time warning's "Don't show
    // again", the first tab's label on one line, and the Live tab's channel list on the phone's page
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void textsAfterTheSignInRead() throws Exception {
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME, 0);
        Activity main = Start.startSignedIn("anna@example.com", "harbour-lights");
        Dialog warning = StartupTasksTest.shownDialog(R.id.dialog_checkbox, null);
        CheckBox dontShow = warning.findViewById(R.id.dialog_checkbox);
        assertEquals(main.getString(R.string.do_not_show_again), dontShow.getHint().toString());
        assertTrue(contrast(dontShow, dontShow.getCurrentHintTextColor()) >= 4.5);
        warning.dismiss();

        TabLayout tabs = main.findViewById(R.id.tabs);
        TextView featured = null;
        for (int i = 0; i < tabs.getTabAt(0).view.getChildCount(); i++) {
            if (tabs.getTabAt(0).view.getChildAt(i) instanceof TextView) {
                featured = (TextView) tabs.getTabAt(0).view.getChildAt(i);
            }
        }
        assertEquals("Featured", featured.getText().toString());
        assertEquals(1, featured.getLineCount());

        tabs.getTabAt(1).select();
        for (int i = 0; i < 30; i++) {
            Start.idle(main);
        }
        View row = (View) main.findViewById(R.id.epg_row_name).getParent();
        for (int id : new int[]{R.id.epg_row_name, R.id.epg_row_now}) {
            TextView text = row.findViewById(id);
            assertFalse(text.getText().toString().isEmpty());
            assertTrue(text.getText().toString(), contrast(text, text.getCurrentTextColor()) >= 4.5);
        }
    }
}
