package app.content.loader.dictionary;

import android.content.Context;
import android.content.res.Resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.symerex.client.connect.core.AppManager;

import app.di.AppComponent;

import org.apache.log4j.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * The app's localized strings. A string is looked up by its key (the name of its Android string
 * resource, e.g. "ok" for R.string.ok) in the dictionary downloaded at startup
 * (DictionaryLoadTask), then in the bundled default strings, and last in the app's resources.
 * Placeholders such as "{CARRIER_DISPLAY_NAME}" are filled in every string.
 */
public class Dictionary {

    /** Reads text files from the app's assets, below {@link #rootPath}. */
    public static class AssetSource {
        public final String rootPath;
        public final AssetReader reader;

        public AssetSource(Context context, String rootPath) {
            this.rootPath = rootPath;
            this.reader = new AssetReader(context);
        }
    }

    /** Reads one asset file as UTF-8 text; null when it cannot be read. */
    public static class AssetReader {
        private final Context context;

        public AssetReader(Context context) {
            this.context = context;
        }

        public String readFile(String path) {
            String assetPath = path;
            while (assetPath.startsWith("/")) {
                assetPath = assetPath.substring(1);
            }
            try (InputStream in = context.getAssets().open(assetPath)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                return null;
            }
        }
    }

    /** Tells subscribers when the strings changed (a dictionary was loaded). */
    public static class Updates {
        private final PublishSubject<Dictionary> subject = PublishSubject.create();

        public Observable<Dictionary> observe() {
            return subject.asObservable();
        }

        void publish(Dictionary dictionary) {
            subject.onNext(dictionary);
        }
    }

    /** Tells subscribers when the language of the strings changed. */
    public static class LanguageSettings {
        private final PublishSubject<String> subject = PublishSubject.create();
        public final Observable<String> languageChanged = subject.asObservable();

        void publish(String language) {
            subject.onNext(language);
        }
    }

    private static volatile Dictionary instance;

    public final Logger logger = Logger.getLogger("Dictionary");
    public final AssetSource assetSource;
    public final Updates updates = new Updates();
    public final LanguageSettings languageSettings = new LanguageSettings();

    private final Context context;
    private final Map<String, Function0<String>> placeholders;
    private volatile JsonObject strings;
    private volatile JsonObject defaultStrings;
    private volatile String language;

    public Dictionary(Context context, Map<String, Function0<String>> placeholders) {
        this.context = context;
        this.placeholders = placeholders != null ? placeholders : new HashMap<String, Function0<String>>();
        this.assetSource = new AssetSource(context, "");
        instance = this;
    }

    /** The app's dictionary (the one the app component made). */
    public static Dictionary getInstance() {
        Dictionary d = instance;
        if (d == null) {
            synchronized (Dictionary.class) {
                if (instance == null) {
                    instance = new Dictionary(AppManager.appContext, Collections.<String, Function0<String>>emptyMap());
                }
                d = instance;
            }
        }
        return d;
    }

    public JsonObject getStrings() {
        return strings;
    }

    /** Sets the downloaded strings and tells the subscribers of {@link #updates}. */
    public void setStrings(JsonObject strings) {
        this.strings = strings;
        updates.publish(this);
    }

    public JsonObject getDefaultStrings() {
        return defaultStrings;
    }

    public void setDefaultStrings(JsonObject defaultStrings) {
        this.defaultStrings = defaultStrings;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        String previous = this.language;
        this.language = language;
        if (previous != null && language != null && !previous.equals(language)) {
            languageSettings.publish(language);
        }
    }

    /** Whether the active profile uses the reduced ("lite") experience. */
    public boolean isLiteUXMode() {
        return ((AppComponent.RestComponent) AppManager.dependencies).getProfileManager().isLiteUXMode();
    }

    private static String lookup(JsonObject json, String key) {
        if (json == null || key == null) {
            return null;
        }
        JsonElement element = json.get(key);
        if (element == null || element.isJsonNull()) {
            return null;
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    private String fillPlaceholders(String text) {
        if (text == null || text.indexOf('{') < 0) {
            return text;
        }
        String result = text;
        for (Map.Entry<String, Function0<String>> entry : placeholders.entrySet()) {
            if (result.contains(entry.getKey())) {
                String value = entry.getValue().invoke();
                result = result.replace(entry.getKey(), value != null ? value : "");
            }
        }
        return result;
    }

    private String keyOf(int resId) {
        try {
            return context.getResources().getResourceEntryName(resId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** The text of the key from the loaded strings, else the default strings; null when neither has it. */
    public String getConfigString(String key) {
        String value = lookup(strings, key);
        if (value == null) {
            value = lookup(defaultStrings, key);
        }
        return fillPlaceholders(value);
    }

    /** The text of the key, or fallback when the dictionary does not have it. */
    public String getString(String key, String fallback) {
        String value = getConfigString(key);
        return value != null ? value : fillPlaceholders(fallback);
    }

    /** The text of the key, or "" when the dictionary does not have it. */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getStringByKey(String key) {
        return getString(key);
    }

    public String getStringForKey(String key) {
        return getString(key);
    }

    /** The text of the string resource, from the dictionary when it has the resource's key. */
    public String getString(int resId) {
        return fillPlaceholders(unfilledString(resId));
    }

    /** The text of the string resource with its placeholders still in it. */
    private String unfilledString(int resId) {
        String key = keyOf(resId);
        String value = lookup(strings, key);
        if (value == null) {
            value = lookup(defaultStrings, key);
        }
        if (value != null) {
            return value;
        }
        try {
            return context.getString(resId);
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    /** The string resource's text with its format arguments (%s, %d ...) filled. */
    public String getString(int resId, Object... args) {
        String text = getString(resId);
        if (args == null || args.length == 0) {
            return text;
        }
        try {
            return String.format(text, args);
        } catch (java.util.IllegalFormatException e) {
            return text;
        }
    }

    public String getLocalizedString(int resId) {
        return getString(resId);
    }

    /**
     * The string resource's text with each key of values (e.g. "{CATEGORY}") replaced by its value; the
     * dictionary's own placeholders fill only what the caller's values leave.
     */
    public String getFormattedString(int resId, Map<String, String> values) {
        String text = unfilledString(resId);
        if (values != null) {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                text = text.replace(entry.getKey(), entry.getValue() != null ? entry.getValue() : "");
            }
        }
        return fillPlaceholders(text);
    }

    /** The string resource's text with its format arguments (%s, %d ...) filled. */
    public String getFormattedString(int resId, Object... args) {
        return getString(resId, args);
    }

    public String getMessage(int resId, Map<String, String> values) {
        return getFormattedString(resId, values);
    }

    public String format(int resId, Map<String, String> values) {
        return getFormattedString(resId, values);
    }
}
