/*
 * Tracks and removes the helper overlay fragment. Its presence is checked by the
 * "HelperOverlayFragment" tag, while removal targets whatever fragment occupies the overlay frame.
 */
package app.tv.overlay;

import com.symerex.client.connect.core.log.event.EventConstants;
import com.ncc.tv.platform.R;

import app.logging.Logger2;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public final class OverlayFragmentHelper {
    public static final String TAG = "b";

    /**
     * True when a fragment tagged "HelperOverlayFragment" is attached.
     */
    public static boolean hasOverlay(FragmentManager fragmentManager) {
        return fragmentManager.findFragmentByTag("HelperOverlayFragment") != null;
    }

    public static void removeOverlay(FragmentManager fragmentManager) {
        if (!hasOverlay(fragmentManager)) {
            return;
        }
        // The cast fragment is used only to log its name.
        OverlayFragment overlayFragment = (OverlayFragment) fragmentManager.findFragmentByTag("HelperOverlayFragment");
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Removal goes by container id, not by tag, so it removes the fragment currently in
            // the overlay frame.
            transaction.remove(fragmentManager.findFragmentById(R.id.ui_helper_overlay_frame));
            // commit schedules the removal asynchronously. An IllegalStateException, such as
            // committing after state was saved, is logged rather than thrown.
            transaction.commit();
            Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "Removed HelperOverlayFragment fragment {}.", overlayFragment.getName());
        } catch (IllegalStateException e) {
            Logger2.getInstance().log(TAG, EventConstants.LogLevel.ERROR, "Failed to remove HelperOverlayFragment with exception {}", e.getMessage());
        }
    }
}
