/*
 * Each time the EULA overlay is shown, tracks the "OBE/EULA Overlay" screen in analytics and
 * pushes a matching ViewedScreenEvent to the logger's event subject, through one stateless shared
 * instance.
 */
package app.ui.flow;

import android.content.DialogInterface;

import com.symerex.client.connect.core.log.event.screen.ViewedScreenEvent;

import app.analytics.Analytics;
import app.logging.Logger2;

public final class EulaOverlayShowListener implements DialogInterface.OnShowListener {

    public static final EulaOverlayShowListener instance = new EulaOverlayShowListener();

    @Override
    public final void onShow(DialogInterface dialog) {
        Analytics.trackScreen("OBE/EULA Overlay");
        Logger2 logger = Logger2.getInstance();
        ViewedScreenEvent event = new ViewedScreenEvent("OBE/EULA Overlay");
        // onNext hands the event to whoever is subscribed to the subject at that moment.
        logger.events.subject.onNext(event);
    }
}
