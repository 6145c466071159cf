package com.symerex.client.connect.mobile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ncc.tv.platform.R;

import androidx.appcompat.app.AppCompatActivity;

import app.client.shared.base.core.support.BypassActivity;
import app.content.loader.PermissionHandler;
import app.recents.HomeAccessChecker;
import app.ui.flow.SplashFragment;
import app.logging.Logger2;
import com.symerex.client.connect.core.log.event.EventConstants;

/**
 * The launcher activity (also {@code R.string.startup_activity}): it shows the splash screen while
 * the startup sequence runs, and the splash screen then opens the main screen. The app lifecycle
 * sends any other screen here until startup has completed.
 */
public class MainShellActivity extends AppCompatActivity implements BypassActivity, HomeAccessChecker {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the version check links to the upgrade screen (tvplatform://upgrade), which this
        // activity's deep links take in: it hands that link on to the upgrade screen
        Uri link = getIntent() != null ? getIntent().getData() : null;
        if (link != null && getString(R.string.path_upgrade).equals(link.getHost())) {
            startActivity(new Intent(this, ForceUpgradeActivity.class));
            finish();
            return;
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SplashFragment(), SplashFragment.TAG)
                    .commit();
        }
    }

    /** The startup's permission check asks from the splash: the user's answer goes on to it. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHandler.getInstance().handleRequestResult(requestCode, permissions, grantResults, this);
    }

    /**
     * The splash's home access check lands here once the user is known to be at home (or the
     * check is off): nothing holds the user back, and the splash opens the main screen next.
     */
    @Override
    public void checkHomeAccess() {
        Logger2.getInstance().log(SplashFragment.TAG, EventConstants.LogLevel.INFO, "Home access granted");
    }
}
