/*
 * Gates entry to home. When not in Tab3 mode and the user is not in home, it shows the
 * no-out-of-home-rights alert; otherwise it hands the check to the fragment's activity.
 */
package app.ui.flow;

import androidx.fragment.app.Fragment;

import com.symerex.client.connect.core.featureflags.FeatureFlags;
import com.symerex.client.connect.core.login.ProfileManager;

import app.recents.HomeAccessChecker;

import java.util.Objects;

public final class HomeAccessGate implements HomeAccessChecker {

    public final SplashFragment fragment;

    public HomeAccessGate(SplashFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void checkHomeAccess() {
        Fragment fragment = this.fragment;
        Objects.requireNonNull(fragment);
        // Throws if built without a fragment. The hosting activity must implement
        // HomeAccessChecker or the cast on delegation fails.
        if (!FeatureFlags.isAppInTab3() && !ProfileManager.getInstance().isUserInHome()) {
            ProfileManager.getInstance().showNoOutOfHomeRightAlert();
        } else {
            ((HomeAccessChecker) fragment.getActivity()).checkHomeAccess();
        }
    }
}
