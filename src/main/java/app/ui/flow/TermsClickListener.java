/*
 * Terms link handler in the EULA overlay. It combines CatchupUrlBuilder's base URL, the path_eula
 * string and a "?isDeepLink=false" query into one target and navigates the activity there.
 */
package app.ui.flow;

import android.view.View;

import com.ncc.tv.platform.R;

import app.navigation.ActivityNavigator;
import app.navigation.CatchupUrlBuilder;
import app.recents.BaseActivity;
import outline.StringOutline;

public final class TermsClickListener implements View.OnClickListener {
    public final BaseActivity activity;

    public TermsClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        BaseActivity activity = this.activity;
        StringBuilder builder = new StringBuilder().append(CatchupUrlBuilder.getBaseUrl());
        // The builder passed to join already holds the base URL, which starts the resulting
        // target.
        ActivityNavigator.navigateTo(activity,
                StringOutline.join(CatchupUrlBuilder.strings, R.string.path_eula, builder, "?", "isDeepLink=false"));
    }
}
