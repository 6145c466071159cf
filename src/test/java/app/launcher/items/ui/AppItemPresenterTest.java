/*
 * Robolectric test that an AppItemPresenter, bound to an AppItem built from a hand-made
 * ResolveInfo, writes the app's label into the app_name view of the card it inflates.
 */
package app.launcher.items.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.leanback.widget.Presenter;
import app.launcher.items.AppItem;
import com.ncc.tv.platform.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppItemPresenterTest {
  @Test
  public void bindsTheAppNameIntoTheInflatedCard() {
    Context context = RuntimeEnvironment.getApplication();
    ResolveInfo info = new ResolveInfo();
    info.activityInfo = new ActivityInfo();
    info.activityInfo.packageName = "org.example.player";
    info.activityInfo.name = "org.example.player.Main";
    // The activity takes the test application's info, so the ResolveInfo needs no installed
    // package behind it.
    info.activityInfo.applicationInfo = context.getApplicationInfo();
    // The label is plain text on the info itself, so the expected name is fixed without a string
    // resource.
    info.nonLocalizedLabel = "Player";

    AppItemPresenter presenter = new AppItemPresenter();
    Presenter.ViewHolder holder = presenter.onCreateViewHolder(new FrameLayout(context));
    presenter.onBindViewHolder(holder, new AppItem(context, info, 0L));

    TextView name = holder.view.findViewById(R.id.app_name);
    assertEquals("Player", name.getText().toString());
  }
}
