/*
 * Typed getters and setters over the "general_preferences" SharedPreferences file, reached through
 * a singleton created lazily from AppManager's context. One editor is created in the constructor
 * and reused by every writer, including DmaSwitchDialogAction. Edits queued by any caller are
 * therefore written together on the next apply or commit. The setters use asynchronous apply,
 * while clearEpgPrefs uses synchronous commit. The selected operator and vid are stored as JSON
 * and parsed with a Gson that registers Stag's generated adapters.
 */
package app.content.loader;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.media.constants.SupportedMediaType;
import com.symerex.client.connect.core.profile.LocalProfiles;
import com.symerex.client.rest.data.Operator;
import com.symerex.client.rest.data.Vid;
import com.vimeo.stag.generated.Stag;

public class PreferenceStore {
    public static PreferenceStore instance = null;
    public static TypeAdapter<LocalProfiles> localProfilesAdapter;
    /**
     * Shared by every writer of this store, so an edit left uncommitted by one caller goes out
     * with the next caller's apply.
     */
    public SharedPreferences.Editor editor;
    public Gson gson = new GsonBuilder().registerTypeAdapterFactory(new Stag.Factory()).create();
    public SharedPreferences prefs;
    /** The same store as prefs. */
    public SharedPreferences preferences;

    public PreferenceStore(Context context) {
        // Mode 0 is Context.MODE_PRIVATE. prefs and preferences both refer to this one instance.
        SharedPreferences sharedPreferences = context.getSharedPreferences("general_preferences", 0);
        this.prefs = sharedPreferences;
        this.preferences = sharedPreferences;
        this.editor = sharedPreferences.edit();
    }

    public static PreferenceStore getInstance() {
        // Created without locking on first use, and it needs AppManager's context to be available
        // by then.
        if (instance == null) {
            instance = new PreferenceStore(AppManager.getContext());
        }
        return instance;
    }

    public void clearEpgPrefs() {
        // Each removal is committed synchronously on its own, so the EPG mode key is gone before
        // the channel key is removed.
        this.editor.remove("pref_epg_mode_enabled").commit();
        this.editor.remove("pref_first_visible_channel_id").commit();
    }

    public String getFirstVisibleChannelId() {
        return this.prefs.getString("pref_first_visible_channel_id", "");
    }

    public String getLoggedInUserId() {
        return this.prefs.getString("logged_in_usern_id", "");
    }

    public long getLastRegistrationTimestamp() {
        // Returns 0 when no registration time has been stored.
        return this.prefs.getLong("LAST_REGISTRATION_SUCCESS_TIMESTAMP", 0);
    }

    public Operator getSelectedOperator() {
        String string = this.prefs.getString("operator_selected_data", "");
        // Parses the stored JSON into an Operator. Malformed JSON makes Gson throw a
        // JsonSyntaxException.
        return this.gson.fromJson(string, Operator.class);
    }

    public String getThumbnailTemplate(boolean list, SupportedMediaType supportedMediaType) {
        // The choice depends on the enum's declaration order. Ordinal 0 reads the live keys, 1 the
        // vod keys and 2 the recording keys, and any other ordinal returns an empty string. The
        // list flag picks the list-template key over the plain one.
        int ordinal = supportedMediaType.ordinal();
        if (ordinal == 0) {
            return this.prefs.getString(list ? "live_thumbnail_list_template" : "live_thumbnails_template", "");
        } else if (ordinal == 1) {
            return this.prefs.getString(list ? "vod_thumbnail_list_template" : "vod_thumbnails_template", "");
        } else if (ordinal != 2) {
            return "";
        } else {
            return this.prefs.getString(list ? "recording_thumbnail_list_template" : "recording_thumbnails_template", "");
        }
    }

    public Vid getSelectedVid() {
        String string = this.prefs.getString("vid_selected_data", "");
        // Parsed the same way as the selected operator, from its own key.
        return this.gson.fromJson(string, Vid.class);
    }

    public boolean isLoggedIn() {
        return this.prefs.getBoolean("prefs_key_login_happened", false);
    }

    public boolean isEulaAccepted() {
        return this.prefs.getBoolean("EULA_ACCEPTED", false);
    }

    public boolean isEpgModeEnabled() {
        // Defaults to true when unset, so clearEpgPrefs turns EPG mode back on.
        return this.prefs.getBoolean("pref_epg_mode_enabled", true);
    }

    public void setDmaNewSession(boolean created) {
        this.editor.putBoolean("DMA_NEW_SESSION_CREATED", created);
        this.editor.apply();
    }

    public void setPermissionDontAskAgain(boolean dontAskAgain) {
        this.editor.putBoolean("dont_ask_again_permission_mode", dontAskAgain);
        this.editor.apply();
    }

    /** Whether a runtime-permission request is still waiting for the user's answer. */
    public void setPermissionCheckPending(boolean pending) {
        this.editor.putBoolean("permission_check_pending", pending);
        this.editor.apply();
    }

    public void setEulaAccepted(boolean accepted) {
        this.editor.putBoolean("EULA_ACCEPTED", accepted);
        this.editor.apply();
    }

    /**
     * DmaSwitchDialogAction sets this flag to false or true depending on the switch direction.
     */
    public void setDmaToastShown(boolean shown) {
        this.editor.putBoolean("IS_IN_HOME_DMA_TOAST_SHOWN", shown);
        this.editor.apply();
    }

    public void setLastDmaAlert(String str) {
        this.editor.putString("LAST_ALERT_SHOWN_DMA", str);
        this.editor.apply();
    }
}
