package com.symerex.client.connect.core.util.clientconfig;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.symerex.client.connect.core.AppManager;

import java.util.LinkedHashMap;
import java.util.Map;

import app.di.AppComponent;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The client configuration the core service sends: keys to values (strings, numbers, booleans,
 * JSON objects). {@link #init(Context)} restores the copy kept from the last download,
 * {@link #refresh(Context, Callback)} downloads it again. Values are read by key; a missing key
 * reads as null, false or 0.
 */
public class ClientConfig {

    /** Told when a refresh ends. */
    public interface Callback {
        void onCompleted();

        void onError(Throwable ex);
    }

    public static final String PREFS_NAME = "client_config";
    public static final String PREFS_KEY = "client_config_json";

    private static final Gson GSON = new Gson();

    /** The values by key, as the server sent them. */
    public final Map<String, JsonElement> configMap = new LinkedHashMap<>();

    public ClientConfig() {
    }

    /** Restores the configuration kept from the last download. */
    public void init(Context context) {
        String stored = prefs(context).getString(PREFS_KEY, null);
        if (stored != null) {
            try {
                apply(JsonParser.parseString(stored).getAsJsonObject());
            } catch (RuntimeException e) {
                // a damaged copy is dropped; the next refresh replaces it
                prefs(context).edit().remove(PREFS_KEY).apply();
            }
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Replaces the values with those of the object. */
    public synchronized void apply(JsonObject json) {
        configMap.clear();
        if (json != null) {
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                configMap.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /** Downloads the configuration, keeps a copy and tells the callback on the main thread. */
    public void refresh(final Context context, final Callback callback) {
        ((AppComponent.RestComponent) AppManager.dependencies).getMobiRestConnector().getCoreServices()
                .getClientConfig()
                .subscribeOn(Schedulers.io())
                .doOnNext(json -> {
                    apply(json);
                    prefs(context).edit().putString(PREFS_KEY, json.toString()).apply();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(json -> { }, callback::onError, callback::onCompleted);
    }

    private synchronized JsonElement get(String key) {
        JsonElement element = configMap.get(key);
        return element == null || element.isJsonNull() ? null : element;
    }

    public String getString(String key) {
        JsonElement element = get(key);
        if (element == null) {
            return null;
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    public String getConfigValue(String key) {
        return getString(key);
    }

    public boolean getBoolean(String key) {
        JsonElement element = get(key);
        if (element == null || !element.isJsonPrimitive()) {
            return false;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        return primitive.isBoolean() ? primitive.getAsBoolean() : Boolean.parseBoolean(primitive.getAsString());
    }

    public boolean isEnabled(String key) {
        return getBoolean(key);
    }

    public int getInt(String key) {
        return (int) getLong(key);
    }

    public long getLong(String key) {
        JsonElement element = get(key);
        if (element == null || !element.isJsonPrimitive()) {
            return 0L;
        }
        try {
            return element.getAsJsonPrimitive().isNumber() ? element.getAsLong() : Long.parseLong(element.getAsString().trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** A number setting, e.g. a duration in seconds. */
    public long getSetting(String key) {
        return getLong(key);
    }

    public double getDouble(String key) {
        JsonElement element = get(key);
        if (element == null || !element.isJsonPrimitive()) {
            return 0.0;
        }
        try {
            return element.getAsDouble();
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    /** The value of the key read as an object of the class (for JSON object values). */
    public <T> T getConfig(String key, Class<T> type) {
        JsonElement element = get(key);
        if (element == null) {
            return null;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            return GSON.fromJson(element.getAsString(), type);
        }
        return GSON.fromJson(element, type);
    }
}
