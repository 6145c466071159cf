/*
 * Stand-in server (stubs/server): replaces the operator's REST services for runs and tests. See
 * StandInServer.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** One request as the routes see it: method, path parameters, query, headers and JSON body. */
final class Exchange {
    final String method;
    final String path;
    final List<String> params = new ArrayList<>();
    final Map<String, List<String>> query;
    final Map<String, List<String>> headers;
    final String body;

    Exchange(String method, String path, Map<String, List<String>> query, Map<String, List<String>> headers, String body) {
        this.method = method;
        this.path = path;
        this.query = query;
        this.headers = headers;
        this.body = body;
    }

    /** The i-th path parameter (the i-th group of the route's pattern). */
    String param(int i) {
        return params.get(i);
    }

    String query(String name) {
        List<String> values = query.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** The first query parameter present among the names. */
    String query(String... names) {
        for (String name : names) {
            String value = query(name);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    long queryLong(String name, long fallback) {
        String value = query(name);
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw HttpError.badRequest(name + " is not a number: " + value);
        }
    }

    int queryInt(String name, int fallback) {
        return (int) queryLong(name, fallback);
    }

    String header(String name) {
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            if (header.getKey() != null && header.getKey().equalsIgnoreCase(name) && !header.getValue().isEmpty()) {
                return header.getValue().get(0);
            }
        }
        return null;
    }

    /** The bearer token of the Authorization header ("Bearer x" or just "x"), or null. */
    String bearerToken() {
        String value = header("Authorization");
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        value = value.trim();
        return value.regionMatches(true, 0, "Bearer ", 0, 7) ? value.substring(7).trim() : value;
    }

    /**
     * The client's address as the app reports it (X-Forwarded-For), else the network the app calls
     * from: "127.0.0.1", or the address the "standin.client.ip" setting (run.sh --client-ip) puts it on.
     */
    String clientIp() {
        String forwarded = header("X-Forwarded-For");
        return forwarded != null && !forwarded.trim().isEmpty() ? forwarded.split(",")[0].trim()
                : System.getProperty("standin.client.ip", "127.0.0.1");
    }

    JsonObject jsonBody() {
        if (body == null || body.trim().isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement element = JsonParser.parseString(body);
            if (!element.isJsonObject()) {
                throw HttpError.badRequest("the body is not a JSON object");
            }
            return element.getAsJsonObject();
        } catch (RuntimeException e) {
            if (e instanceof HttpError) {
                throw e;
            }
            throw HttpError.badRequest("the body is not JSON: " + e.getMessage());
        }
    }

    JsonElement jsonBodyElement() {
        if (body == null || body.trim().isEmpty()) {
            return null;
        }
        try {
            return JsonParser.parseString(body);
        } catch (RuntimeException e) {
            throw HttpError.badRequest("the body is not JSON: " + e.getMessage());
        }
    }

    static Map<String, List<String>> none() {
        return Collections.emptyMap();
    }
}
