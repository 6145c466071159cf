/*
 * Privacy-policy link handler in the EULA overlay. It opens the privacy policy URL with its title
 * through CatchupUrlBuilder.openWebPage, then tracks an "OBE/Privacy Policy" screen view in
 * analytics and the logger's event stream.
 */
package app.ui.flow;

import android.app.Activity;
import android.view.View;

import com.symerex.client.connect.core.log.event.screen.ViewedScreenEvent;
import com.ncc.tv.platform.R;

import app.analytics.Analytics;
import app.logging.Logger2;
import app.navigation.CatchupUrlBuilder;
import app.recents.BaseActivity;

public final class PrivacyPolicyClickListener implements View.OnClickListener {

    public final BaseActivity activity;

    public PrivacyPolicyClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Activity activity = this.activity;
        // URL and title come from activity.getString, that is from platform resources, not from
        // the Dictionary used for the overlay text.
        CatchupUrlBuilder.openWebPage(activity, activity.getString(R.string.privacy_policy_link_url),
                                      activity.getString(R.string.privacy_policy), null, false);
        Analytics.trackScreen("OBE/Privacy Policy");
        Logger2 logger = Logger2.getInstance();
        ViewedScreenEvent event = new ViewedScreenEvent("OBE/Privacy Policy");
        logger.events.subject.onNext(event);
    }
}
