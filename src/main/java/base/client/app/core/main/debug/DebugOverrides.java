package base.client.app.core.main.debug;

import android.content.Context;
import android.content.SharedPreferences;

import com.symerex.client.connect.core.AppManager;

/**
 * Values a tester can set on a debug build to override what the account says (region, UX mode,
 * in-home state, ad zone). They are kept in the "debug_overrides" preferences, under the key names
 * of the settings screen; none is set on a normal install.
 */
public final class DebugOverrides {
    public static final String PREFS_NAME = "debug_overrides";

    public static final StringOverride dmaOverride = new StringOverride("dma_override");
    public static final StringOverride uxModeOverride = new StringOverride("ux_mode_override");
    public static final BooleanOverride inHomeOverride = new BooleanOverride("in_home_override");

    private DebugOverrides() {
    }

    static SharedPreferences prefs() {
        Context context = AppManager.Companion.getContext();
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The override stored under the key named by the string resource, or null. */
    public static String getString(int keyRes) {
        Context context = AppManager.Companion.getContext();
        return prefs().getString(context.getString(keyRes), null);
    }

    /** The override stored under the key named by the string resource, or null. */
    public static Boolean getBoolean(int keyRes) {
        Context context = AppManager.Companion.getContext();
        String key = context.getString(keyRes);
        return prefs().contains(key) ? prefs().getBoolean(key, false) : null;
    }

    public static class StringOverride {
        private final String key;

        StringOverride(String key) {
            this.key = key;
        }

        public String get() {
            return prefs().getString(key, null);
        }
    }

    public static class BooleanOverride {
        private final String key;

        BooleanOverride(String key) {
            this.key = key;
        }

        public Boolean get() {
            return prefs().contains(key) ? prefs().getBoolean(key, false) : null;
        }
    }

    /** An ad zone override, in force only while switched on. */
    public static class AdZoneOverride extends StringOverride {
        public AdZoneOverride() {
            super("ad_zone_override");
        }

        public boolean isEnabled() {
            return get() != null;
        }
    }
}
