/*
 * Abstract base for app fragments. Each instance takes the settings dictionary from the app-wide
 * dependency component and the preference store while it is being constructed. It also carries
 * flags (eulaPending, visible, loading) that other code reads and resets. Subclasses must supply a
 * screen name and title handling, while onScreenShown and onSecondaryTitle are empty hooks they
 * may override.
 */
package app.ui.flow;

import androidx.fragment.app.Fragment;

import com.symerex.client.connect.core.AppManager;

import app.content.loader.PreferenceStore;
import app.content.loader.ViewUtils;
import app.content.loader.dictionary.Dictionary;
import app.di.AppComponent;
import app.recents.ScreenHost;

public abstract class BaseAppFragment extends Fragment {

    /**
     * MainErrorDismissListener reads and clears this flag to tell a dismissal caused by the EULA
     * from an ordinary one.
     */
    public boolean eulaPending;
    public String screenTitle;

    public int requestCode;
    /**
     * Runs during construction, so AppManager.dependencies must already hold an
     * AppComponent.RestComponent or the cast throws.
     */
    public Dictionary strings = ((AppComponent.RestComponent) AppManager.dependencies).getSettingsStore();
    public PreferenceStore prefs = PreferenceStore.getInstance();

    public boolean visible = true;

    public boolean loading = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext();
        String tag = ViewUtils.TAG;
    }

    /**
     * Returns null while the fragment is detached, and throws ClassCastException if the host
     * activity is not a ScreenHost.
     */
    public ScreenHost getAppActivity() {
        return (ScreenHost) getActivity();
    }

    public void onScreenShown() {
    }

    public abstract void onTitleChanged(String secondaryTitle);

    public abstract String getScreenName();

    public void onSecondaryTitle(String secondaryText) {
    }
}
