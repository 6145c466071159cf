/*
 * Rx mapper from a profile's settings to one string: the first item with a matching key and a
 * value is Base64-decoded and read as UTF-8.
 */
package base.client.app.core.main.login;

import android.util.Base64;

import com.symerex.platform.core.dto.Setting;
import com.symerex.platform.core.dto.Settings;

import java.nio.charset.StandardCharsets;

import rx.functions.Func1;

/**
 * Picks the setting stored under the namespace key and decodes its Base64 value; "" when the
 * profile has none.
 */
public class ProfileSettingMapper implements Func1<Settings, String> {
    private final String namespaceKey;

    public ProfileSettingMapper(String namespaceKey) {
        this.namespaceKey = namespaceKey;
    }

    @Override
    public String call(Settings settings) {
        // A null settings object or a null item list gives "" instead of an error.
        if (settings == null || settings.items == null) {
            return "";
        }
        for (Setting setting : settings.items) {
            // Items with a null value are skipped, so a later item with the same key can still
            // match.
            if (namespaceKey.equals(setting.key) && setting.value != null) {
                return new String(Base64.decode(setting.value, Base64.DEFAULT), StandardCharsets.UTF_8);
            }
        }
        return "";
    }
}
