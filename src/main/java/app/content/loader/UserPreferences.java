package app.content.loader;

import android.content.SharedPreferences;

import com.symerex.client.rest.data.Vid;

/**
 * The user's choices kept on the device. They live in the app's general preferences, where
 * {@link PreferenceStore} writes them.
 */
public final class UserPreferences {

    private static UserPreferences instance;

    public final SharedPreferences preferences;
    private final PreferenceStore store;

    private UserPreferences(PreferenceStore store) {
        this.store = store;
        this.preferences = store.prefs;
    }

    public static UserPreferences getInstance() {
        if (instance == null) {
            instance = new UserPreferences(PreferenceStore.getInstance());
        }
        return instance;
    }

    /** The VID the user picked, or null. */
    public Vid getVid() {
        return store.getSelectedVid();
    }
}
