package app.recents.logging;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.Map;

/**
 * Data an analytics event carries. {@link #putInto} adds its fields, under their JSON names, to an event's payload.
 */
public class EventData {
    private static final Gson GSON = new Gson();

    /**
     * Adds each non-null field of this data to the container, under its JSON name: plain values as strings,
     * nested values as their JSON text.
     */
    public void putInto(Map<String, Object> container) {
        putFields(GSON.toJsonTree(this), container);
    }

    /** Adds the members of a JSON object to the container (see {@link #putInto}). */
    public static void putFields(JsonElement tree, Map<String, Object> container) {
        if (tree == null || !tree.isJsonObject()) {
            return;
        }
        for (Map.Entry<String, JsonElement> entry : tree.getAsJsonObject().entrySet()) {
            JsonElement value = entry.getValue();
            if (value == null || value.isJsonNull()) {
                continue;
            }
            container.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
    }

    /** Adds any object's fields to the container, the way {@link #putInto} does. */
    public static void putObject(Object data, Map<String, Object> container) {
        if (data instanceof EventData) {
            ((EventData) data).putInto(container);
        } else if (data != null) {
            putFields(GSON.toJsonTree(data), container);
        }
    }
}
