package com.ncc.tv.platform.start;

import android.app.Activity;
import android.widget.EditText;

import com.ncc.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.lifecycle.AppStartupSequence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;

/**
 * The app starts as Android starts it (manifest Application, launcher activity) against the
 * stand-in server: with nobody signed in, the startup sequence stops at the sign-in screen;
 * signing in there finishes the sequence and opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w411dp-h891dp-port-mdpi")
public class AppStartTest {

    static {
        Start.startServer();
    }

    @Test
    public void startWithoutSessionSignsInAndOpensTheMainScreen() throws Exception {
        Activity screen = Start.launch(60_000L);
        assertEquals("LoginActivity", screen.getClass().getSimpleName());
        assertEquals(AppStartupSequence.SequenceState.INITIALIZING, AppManager.appLifecycle.getStartupSequence().getState());

        ((EditText) screen.findViewById(R.id.login_edit_username)).setText("anna@example.com");
        ((EditText) screen.findViewById(R.id.login_edit_passwd)).setText("harbour-lights");
        screen.findViewById(R.id.login_btn_signin).performClick();
        screen = Start.follow(screen, 60_000L);

        assertEquals("MainActivity", screen.getClass().getSimpleName());
        assertEquals(AppStartupSequence.SequenceState.INITIALIZED, AppManager.appLifecycle.getStartupSequence().getState());
    }
}
