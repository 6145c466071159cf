/*
 * Stand-in server (stubs/server): replaces the operator's REST services for runs and tests. See
 * StandInServer.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The accounts of accounts.json and everything that changes while the server runs: the tokens it
 * issued, profiles, settings, PINs, devices, recordings, recently watched lists and stream
 * sessions. Callers synchronize on the instance.
 */
final class Accounts {
    /** A token the server issued: whose it is and where it was issued. */
    static final class Grant {
        final String accessToken;
        final String refreshToken;
        final String accountId;
        final String profileId;
        final String ip;
        final long expiresAt;
        final boolean autoLogin;

        Grant(String accessToken, String refreshToken, String accountId, String profileId, String ip, long expiresAt, boolean autoLogin) {
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
            this.accountId = accountId;
            this.profileId = profileId;
            this.ip = ip;
            this.expiresAt = expiresAt;
            this.autoLogin = autoLogin;
        }
    }

    final long tokenLifetime;
    final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    final Map<String, JsonObject> users = new HashMap<>();
    final Map<String, JsonObject> profiles = new LinkedHashMap<>();
    final Map<String, String> accountOfProfile = new HashMap<>();
    /** Per profile: setting key to its Base64 value. */
    final Map<String, Map<String, String>> settings = new HashMap<>();
    /** Per account: registered devices. */
    final Map<String, List<JsonObject>> devices = new HashMap<>();
    /** Per profile: recordings of single programmes. */
    final Map<String, List<JsonObject>> recordings = new HashMap<>();
    /** Per profile: series recordings (with their "created_at"). */
    final Map<String, List<JsonObject>> seriesRecordings = new HashMap<>();
    /** Per profile: recently watched, newest first. */
    final Map<String, List<JsonObject>> recents = new HashMap<>();
    /** Per account: the open stream sessions. */
    final Map<String, Map<String, Long>> streams = new HashMap<>();
    private final Map<String, Grant> byAccessToken = new HashMap<>();
    private final Map<String, Grant> byRefreshToken = new HashMap<>();
    /** Per profile: the client address its latest token was issued for. */
    private final Map<String, String> lastIp = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;

    Accounts(JsonObject data, Catalog catalog, long now) {
        tokenLifetime = Json.num(data, "token_lifetime_seconds", 3600L);
        for (JsonObject account : Json.objects(Json.arr(data, "accounts"))) {
            String accountId = Json.str(account, "account_id");
            accounts.put(accountId, account);
            for (JsonObject user : Json.objects(Json.arr(account, "users"))) {
                JsonObject entry = user.deepCopy();
                entry.addProperty("account_id", accountId);
                users.put(Json.str(user, "username").toLowerCase(java.util.Locale.ROOT), entry);
            }
            for (JsonObject source : Json.objects(Json.arr(account, "profiles"))) {
                JsonObject profile = source.deepCopy();
                String profileId = Json.str(profile, "profile_id");
                JsonObject stored = profile.has("settings") ? profile.remove("settings").getAsJsonObject() : new JsonObject();
                Map<String, String> values = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> setting : stored.entrySet()) {
                    values.put(setting.getKey(), encode(setting.getValue().toString()));
                }
                settings.put(profileId, values);
                profile.addProperty("account_id", accountId);
                profiles.put(profileId, profile);
                accountOfProfile.put(profileId, accountId);
                recordings.put(profileId, new ArrayList<>());
                seriesRecordings.put(profileId, new ArrayList<>());
                recents.put(profileId, new ArrayList<>());
            }
            List<JsonObject> accountDevices = new ArrayList<>();
            for (JsonObject device : Json.objects(Json.arr(account, "devices"))) {
                JsonObject copy = device.deepCopy();
                copy.addProperty("registered_at", now - Json.num(device, "registered_at_days_ago", 0L) * Catalog.DAY);
                copy.remove("registered_at_days_ago");
                accountDevices.add(copy);
            }
            devices.put(accountId, accountDevices);
            for (JsonObject ref : Json.objects(Json.arr(account, "recordings"))) {
                long time = Catalog.today(now) + Json.num(ref, "days_from_today", 0L) * Catalog.DAY
                        + minutes(Json.str(ref, "at")) * 60L;
                JsonObject program = catalog.programAt(Json.str(ref, "channel_id"), time, now);
                if (program != null) {
                    recordings.get(Json.str(ref, "profile_id")).add(recording(newId("rec"), program, null));
                }
            }
            for (JsonObject ref : Json.objects(Json.arr(account, "series_recordings"))) {
                JsonObject rule = ref.deepCopy();
                rule.addProperty("created_at", Catalog.today(now) + Json.num(ref, "created_days_from_today", 0L) * Catalog.DAY);
                rule.remove("created_days_from_today");
                String profileId = Json.str(rule, "profile_id");
                rule.remove("profile_id");
                seriesRecordings.get(profileId).add(rule);
            }
            for (JsonObject ref : Json.objects(Json.arr(account, "recents"))) {
                JsonObject item = Json.of("ref_type", Json.str(ref, "ref_type"), "ref_id", Json.str(ref, "ref_id"),
                        "creation_time", now - Json.num(ref, "minutes_ago", 0L) * 60L,
                        "current_stream_position", Json.str(ref, "current_stream_position", "0"),
                        "duration", Json.str(ref, "duration", "0"), "category", Json.str(ref, "category", ""));
                recents.get(Json.str(ref, "profile_id")).add(item);
            }
            streams.put(accountId, new LinkedHashMap<>());
        }
    }

    private static long minutes(String hhmm) {
        String[] parts = hhmm.split(":");
        return Integer.parseInt(parts[0]) * 60L + Integer.parseInt(parts[1]);
    }

    static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    String newId(String prefix) {
        return prefix + "-" + (nextId++);
    }

    private String secret() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    JsonObject account(String accountId) {
        JsonObject account = accounts.get(accountId);
        if (account == null) {
            throw HttpError.notFound("account " + accountId);
        }
        return account;
    }

    JsonObject profile(String profileId) {
        JsonObject profile = profiles.get(profileId);
        if (profile == null) {
            throw HttpError.notFound("profile " + profileId);
        }
        return profile;
    }

    /** The profile as the client sees it, with its account's status and parental settings. */
    JsonObject profileView(String profileId) {
        JsonObject view = profile(profileId).deepCopy();
        JsonObject account = account(accountOfProfile.get(profileId));
        view.add("account", Json.of("status", Json.str(account, "status", "active"),
                "pin_enabled", account.has("pin") && !Json.str(account, "pin", "").isEmpty(),
                "parental_control_enabled", Json.bool(account, "parental_control_enabled", false)));
        // an account with a home network: the profile is at home while its latest token was
        // issued to an address of that network
        if (account.has("home_ips")) {
            boolean atHome = Json.strings(Json.arr(account, "home_ips")).contains(lastIp.get(profileId));
            if (!view.has("extended_property")) {
                view.add("extended_property", new JsonArray());
            }
            view.getAsJsonArray("extended_property").add(Json.of("name", "home_indicator", "value", atHome ? "yes" : "no"));
        }
        return view;
    }

    Grant issue(String accountId, String profileId, String ip, long now, boolean autoLogin) {
        Grant grant = new Grant(secret(), secret(), accountId, profileId, ip, now + tokenLifetime, autoLogin);
        byAccessToken.put(grant.accessToken, grant);
        byRefreshToken.put(grant.refreshToken, grant);
        lastIp.put(profileId, ip);
        return grant;
    }

    /** Ends a grant: its access and refresh tokens are no longer accepted. */
    void revoke(Grant grant) {
        byAccessToken.remove(grant.accessToken);
        byRefreshToken.remove(grant.refreshToken);
    }

    String lastIp(String profileId) {
        return lastIp.get(profileId);
    }

    Grant byRefreshToken(String refreshToken) {
        return refreshToken == null ? null : byRefreshToken.get(refreshToken);
    }

    /** The grant of a valid, unexpired access token; 401 otherwise. */
    Grant authorize(String accessToken, long now) {
        Grant grant = accessToken == null ? null : byAccessToken.get(accessToken);
        if (grant == null) {
            throw HttpError.unauthorized("IDM4010", "missing or unknown access token");
        }
        if (grant.expiresAt <= now) {
            throw HttpError.unauthorized("IDM4011", "the access token has expired");
        }
        return grant;
    }

    /** Like authorize, and the token must belong to the profile or (for an admin) its account. */
    Grant authorizeProfile(String accessToken, String profileId, long now) {
        Grant grant = authorize(accessToken, now);
        profile(profileId);
        if (!grant.accountId.equals(accountOfProfile.get(profileId))) {
            throw new HttpError(403, "CORE4030", "profile " + profileId + " is not in the token's account");
        }
        return grant;
    }

    static JsonObject tokenJson(Grant grant, String scope) {
        return Json.of("access_token", grant.accessToken, "refresh_token", grant.refreshToken,
                "token_type", "Bearer", "expires_in", grant.expiresAt - (System.currentTimeMillis() / 1000L),
                "scope", scope, "profile_id", grant.profileId);
    }

    /** A recording of the programme; its status follows the clock. */
    static JsonObject recording(String id, JsonObject program, String seriesRecordingId) {
        JsonObject recording = Json.of("id", id, "program_id", Json.str(program, "id"),
                "name", Json.str(program, "name"), "series_id", Json.str(program, "series_id", ""),
                "series_name", Json.str(program, "series_name", ""), "channel_id", Json.str(program, "channel_id"),
                "shared_ref_id", Json.str(program, "shared_ref_id", ""),
                "child_protection_rating", Json.str(program, "child_protection_rating", ""),
                "season_number", Json.str(program, "season_number", ""),
                "episode_number", Json.str(program, "episode_number", ""),
                "start_time", Json.num(program, "start_time", 0L), "end_time", Json.num(program, "end_time", 0L),
                "recording_start_time", Json.num(program, "start_time", 0L),
                "recording_end_time", Json.num(program, "end_time", 0L),
                "series_recording_id", seriesRecordingId);
        JsonArray category = program.has("category") ? program.get("category").deepCopy().getAsJsonArray() : new JsonArray();
        // the recorder files a recording under its kind too: "movies" for a film, "tv" for the rest
        boolean film = program.has("vod_id") && !program.get("vod_id").isJsonNull() && Json.str(program, "series_id", "").isEmpty();
        category.add(film ? "movies" : "tv");
        recording.add("category", category);
        // the account's own recorder made it: no SKU of its own to buy (playback names the channel's)
        recording.add("sku_id", new JsonArray());
        return recording;
    }

    static JsonObject withStatus(JsonObject recording, long now) {
        JsonObject copy = recording.deepCopy();
        long start = Json.num(recording, "start_time", 0L);
        long end = Json.num(recording, "end_time", 0L);
        copy.addProperty("recording_status", end <= now ? "recorded" : start > now ? "scheduled" : "recording");
        return copy;
    }
}
