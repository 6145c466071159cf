package com.symerex.client.connect.mobile;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.client.shared.base.core.support.BypassActivity;
import app.ui.flow.SplashFragment;

/**
 * The launcher activity (also {@code R.string.startup_activity}): it shows the splash screen while
 * the startup sequence runs, and the splash screen then opens the main screen. The app lifecycle
 * sends any other screen here until startup has completed.
 */
public class MainShellActivity extends AppCompatActivity implements BypassActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SplashFragment(), SplashFragment.TAG)
                    .commit();
        }
    }
}
