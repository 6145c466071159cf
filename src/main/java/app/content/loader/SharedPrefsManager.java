package app.content.loader;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.featureflags.FeatureFlags;

/**
 * The app's "general_preferences" store (the same file as {@link PreferenceStore}), with one
 * shared editor: callers put values on {@link #editor} and then apply or commit.
 */
public class SharedPrefsManager {

    public static final String PREFS_NAME = "general_preferences";

    private static SharedPrefsManager instance;

    public final SharedPreferences prefs;
    public final SharedPreferences.Editor editor;
    public final Gson gson = new Gson();

    public SharedPrefsManager(Context context) {
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.editor = prefs.edit();
    }

    /** The store of the app's context; the first call needs AppManager to hold a context. */
    public static synchronized SharedPrefsManager getInstance() {
        if (instance == null) {
            instance = new SharedPrefsManager(AppManager.getContext());
        }
        return instance;
    }

    public boolean isEulaAccepted() {
        return prefs.getBoolean("EULA_ACCEPTED", false);
    }

    public boolean isVidSelected() {
        return prefs.getBoolean("is_vid_selected", false);
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean("prefs_key_login_happened", false);
    }

    /** The operator can no longer be changed once one is chosen and a user logged in with it. */
    public boolean isOperatorLocked() {
        return prefs.contains("operator_selected_data") && isLoggedIn();
    }

    /** Whether the user may pick another video provider. */
    public boolean canChangeProvider() {
        return FeatureFlags.isChangeProviderEnabled() && FeatureFlags.isMultiVidEnabled() && isVidSelected();
    }

    /** The id the signed-in user logged in with, "" when none. */
    public String getUserId() {
        return prefs.getString("logged_in_usern_id", "");
    }
}
