/*
 * Stand-in server (stubs/server): replaces the operator's REST services for runs and tests. See
 * StandInServer.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * The endpoints: the paths, parameters and bodies of the app's Retrofit interfaces (CoreAPI,
 * GuideAPI, AuthManagerServiceApi, ProfileSettingsServiceV51Api, GeoFenceServiceApi, IdmAuthAPI and
 * the blackout, stream-session, URL-template and emergency-alert services).
 */
final class Routes {
    private static final String ID = "([^/]+)";

    private Routes() {
    }

    static void register(StandInServer server) {
        identity(server);
        core(server);
        guide(server);
        services(server);
        Aggregator.register(server);
    }

    // ---------------------------------------------------------------- identity

    private static void identity(StandInServer server) {
        Accounts accounts = server.accounts;

        server.route("POST", "/identity/v5/oauth2/" + ID + "/tokens", ex -> {
            JsonObject body = ex.jsonBody();
            String grantType = Json.str(body, "grant_type", "");
            String scope = Json.str(body, "scope", "role_verified_identity");
            long now = StandInServer.now();
            synchronized (accounts) {
                if ("password".equals(grantType)) {
                    String username = Json.str(body, "username");
                    String password = Json.str(body, "password");
                    if (username == null || password == null) {
                        throw new HttpError(400, "IDM4000", "username and password are required");
                    }
                    JsonObject user = accounts.users.get(username.toLowerCase(Locale.ROOT));
                    if (user == null || !password.equals(Json.str(user, "password"))) {
                        throw HttpError.unauthorized("IDM4013", "incorrect user name or password");
                    }
                    JsonObject account = accounts.account(Json.str(user, "account_id"));
                    if (!"active".equals(Json.str(account, "status", "active"))) {
                        throw new HttpError(403, "IDM4032", "the account is suspended");
                    }
                    return Accounts.tokenJson(accounts.issue(Json.str(user, "account_id"), Json.str(user, "profile_id"),
                            ex.clientIp(), now, false), scope);
                }
                if ("refresh_token".equals(grantType)) {
                    return Accounts.tokenJson(refresh(accounts, Json.str(body, "refresh_token"), ex.clientIp(), now), scope);
                }
                throw new HttpError(400, "IDM4001", "unsupported grant_type " + grantType);
            }
        });

        server.route("POST", "/identity/v5/oauth2/" + ID + "/auto-login", ex -> {
            synchronized (accounts) {
                String ip = ex.clientIp();
                for (JsonObject user : accounts.users.values()) {
                    if (Json.strings(Json.arr(user, "auto_login_ips")).contains(ip)) {
                        return Accounts.tokenJson(accounts.issue(Json.str(user, "account_id"), Json.str(user, "profile_id"),
                                ip, StandInServer.now(), true), "role_verified_identity");
                    }
                }
            }
            throw HttpError.unauthorized("IDM4014", "no subscriber is known on this network");
        });

        server.route("POST", "/identity/v5/oauth2/" + ID + "/auto-login/tokens", ex -> {
            JsonObject body = ex.jsonBody();
            synchronized (accounts) {
                Accounts.Grant grant = accounts.byRefreshToken(Json.str(body, "refresh_token"));
                if (grant != null && !grant.autoLogin) {
                    throw HttpError.unauthorized("IDM4013", "not an auto-login token");
                }
                return Accounts.tokenJson(refresh(accounts, Json.str(body, "refresh_token"), ex.clientIp(), StandInServer.now()),
                        Json.str(body, "scope", "role_verified_identity"));
            }
        });

        server.route("POST", "/identity/v5/oauth2/" + ID + "/profiles/" + ID + "/switch/" + ID, ex -> {
            String from = ex.param(1);
            String to = ex.param(2);
            String token = Json.str(ex.jsonBody(), "access_token", ex.bearerToken());
            synchronized (accounts) {
                Accounts.Grant grant = accounts.authorize(token, StandInServer.now());
                if (!grant.profileId.equals(from)) {
                    throw new HttpError(403, "IDM4030", "the token is not the token of profile " + from);
                }
                accounts.authorizeProfile(token, to, StandInServer.now());
                accounts.revoke(grant);
                return Accounts.tokenJson(accounts.issue(grant.accountId, to, grant.ip, StandInServer.now(), grant.autoLogin),
                        "role_verified_identity");
            }
        });

        server.route("POST", "/identity/v5/oauth2/authentication/profiles/" + ID + "/network-change", ex -> {
            synchronized (accounts) {
                Accounts.Grant grant = accounts.authorizeProfile(ex.bearerToken(), ex.param(0), StandInServer.now());
                if (!grant.profileId.equals(ex.param(0))) {
                    throw new HttpError(403, "IDM4030", "the token is not the token of profile " + ex.param(0));
                }
                accounts.revoke(grant);
                return Accounts.tokenJson(accounts.issue(grant.accountId, grant.profileId, ex.clientIp(), StandInServer.now(),
                        grant.autoLogin), "role_verified_identity");
            }
        });

        server.route("POST", "/identity/v5/account/pin/validate", ex -> {
            String pin = Json.str(ex.jsonBody(), "pin");
            synchronized (accounts) {
                JsonObject account = accounts.account(accounts.authorize(ex.bearerToken(), StandInServer.now()).accountId);
                if (pin == null || !pin.equals(Json.str(account, "pin"))) {
                    throw HttpError.unauthorized("IDM4031", "incorrect PIN");
                }
            }
            return null;
        });

        server.route("PUT", "/identity/v5/account/pin", ex -> {
            String pin = Json.str(ex.jsonBody(), "pin");
            if (pin == null || !pin.matches("\\d{4}")) {
                throw new HttpError(400, "IDM4002", "a PIN is four digits");
            }
            synchronized (accounts) {
                accounts.account(accounts.authorize(ex.bearerToken(), StandInServer.now()).accountId).addProperty("pin", pin);
            }
            return null;
        });

        server.route("PUT", "/identity/v5/account/parental-control", ex -> {
            JsonObject body = ex.jsonBody();
            if (!body.has("parental_control_enabled")) {
                throw new HttpError(400, "IDM4003", "parental_control_enabled is required");
            }
            synchronized (accounts) {
                accounts.account(accounts.authorize(ex.bearerToken(), StandInServer.now()).accountId)
                        .addProperty("parental_control_enabled", body.get("parental_control_enabled").getAsBoolean());
            }
            return null;
        });
    }

    /** A new token pair for the holder of the refresh token; the old pair ends. */
    private static Accounts.Grant refresh(Accounts accounts, String refreshToken, String ip, long now) {
        Accounts.Grant grant = accounts.byRefreshToken(refreshToken);
        if (grant == null) {
            throw HttpError.unauthorized("IDM4012", "the refresh token is not valid");
        }
        if (!accounts.profiles.containsKey(grant.profileId)) {
            throw HttpError.unauthorized("IDM4012", "the profile of the refresh token no longer exists");
        }
        accounts.revoke(grant);
        return accounts.issue(grant.accountId, grant.profileId, ip, now, grant.autoLogin);
    }

    // ---------------------------------------------------------------- core

    private static void core(StandInServer server) {
        Accounts accounts = server.accounts;

        server.route("GET", "/core/v5/profiles/current", ex -> {
            synchronized (accounts) {
                return accounts.profileView(accounts.authorize(ex.bearerToken(), StandInServer.now()).profileId);
            }
        });

        server.route("GET", "/core/v5/profiles/" + ID + "/profiles", ex -> {
            synchronized (accounts) {
                Accounts.Grant grant = accounts.authorizeProfile(ex.bearerToken(), ex.param(0), StandInServer.now());
                return profileList(accounts, grant.accountId);
            }
        });

        server.route("POST", "/core/v5/profiles/" + ID + "/profiles", ex -> {
            JsonObject body = ex.jsonBody();
            synchronized (accounts) {
                Accounts.Grant grant = accounts.authorizeProfile(ex.bearerToken(), ex.param(0), StandInServer.now());
                requireAdmin(accounts, ex.param(0));
                String nick = Json.str(body, "user_nick_name", "").trim();
                if (nick.isEmpty()) {
                    throw new HttpError(400, "CORE4001", "user_nick_name is required");
                }
                JsonObject account = accounts.account(grant.accountId);
                if (profilesOf(accounts, grant.accountId).size() >= Json.num(account, "max_profiles", 5L)) {
                    throw new HttpError(409, "CORE4090", "the account has no profiles left");
                }
                String profileId = accounts.newId("prf");
                JsonObject admin = accounts.profile(ex.param(0));
                JsonObject profile = Json.of("profile_id", profileId, "account_id", grant.accountId, "user_nick_name", nick,
                        "avatar_url", Json.str(body, "avatar_url", ""), "email", "", "carrier", Json.str(admin, "carrier", ""),
                        "address_postal_code", Json.str(admin, "address_postal_code", ""), "is_admin_profile", "false",
                        "eula_accepted", Json.str(admin, "eula_accepted", "false"), "extended_property", new JsonArray());
                accounts.profiles.put(profileId, profile);
                accounts.accountOfProfile.put(profileId, grant.accountId);
                accounts.settings.put(profileId, new LinkedHashMap<>());
                accounts.recordings.put(profileId, new ArrayList<>());
                accounts.seriesRecordings.put(profileId, new ArrayList<>());
                accounts.recents.put(profileId, new ArrayList<>());
                return accounts.profileView(profileId);
            }
        });

        server.route("PUT", "/core/v5/profiles/" + ID + "/profiles/" + ID, ex -> {
            JsonObject body = ex.jsonBody();
            synchronized (accounts) {
                accounts.authorizeProfile(ex.bearerToken(), ex.param(0), StandInServer.now());
                accounts.authorizeProfile(ex.bearerToken(), ex.param(1), StandInServer.now());
                if (!ex.param(0).equals(ex.param(1))) {
                    requireAdmin(accounts, ex.param(0));
                }
                JsonObject profile = accounts.profile(ex.param(1));
                for (String field : Arrays.asList("user_nick_name", "avatar_url", "email", "address_postal_code", "eula_accepted")) {
                    if (body.has(field) && !body.get(field).isJsonNull()) {
                        profile.addProperty(field, body.get(field).getAsString());
                    }
                }
                if (body.has("extended_property") && body.get("extended_property").isJsonArray()) {
                    profile.add("extended_property", body.get("extended_property").deepCopy());
                }
                return accounts.profileView(ex.param(1));
            }
        });

        server.route("DELETE", "/core/v5/profiles/" + ID + "/profiles/" + ID, ex -> {
            synchronized (accounts) {
                accounts.authorizeProfile(ex.bearerToken(), ex.param(0), StandInServer.now());
                accounts.authorizeProfile(ex.bearerToken(), ex.param(1), StandInServer.now());
                requireAdmin(accounts, ex.param(0));
                if (Boolean.parseBoolean(Json.str(accounts.profile(ex.param(1)), "is_admin_profile"))) {
                    throw new HttpError(400, "CORE4002", "the admin profile cannot be removed");
                }
                String profileId = ex.param(1);
                accounts.profiles.remove(profileId);
                accounts.accountOfProfile.remove(profileId);
                accounts.settings.remove(profileId);
                accounts.recordings.remove(profileId);
                accounts.seriesRecordings.remove(profileId);
                accounts.recents.remove(profileId);
            }
            return null;
        });

        server.route("GET", "/core/v5/" + ID + "/profiles/" + ID + "/ip-verification", ex -> {
            String ip = ex.query("ip_address");
            if (ip == null || ip.isEmpty()) {
                throw HttpError.badRequest("ip_address is required");
            }
            synchronized (accounts) {
                accounts.profile(ex.param(1));
                String issuedFor = accounts.lastIp(ex.param(1));
                return Json.of("change", issuedFor != null && !issuedFor.equals(ip));
            }
        });

        server.route("GET", "/core/v5/profiles/" + ID + "/devices", ex -> {
            synchronized (accounts) {
                Accounts.Grant grant = accounts.authorizeProfile(ex.bearerToken(), ex.param(0), StandInServer.now());
                return Json.of("devices", Json.array(accounts.devices.get(grant.accountId)));
            }
        });

        server.route("POST", "/core/v5/profiles/" + ID + "/devices", ex -> {
            JsonObject body = ex.jsonBody();
            synchronized (accounts) {
                Accounts.Grant grant = accounts.authorizeProfile(ex.bearerToken(), ex.param(0), StandInServer.now());
                String deviceId = Json.str(body, "native_device_id");
                if (deviceId == null || deviceId.isEmpty()) {
                    throw HttpError.badRequest("native_device_id is required");
                }
                List<JsonObject> devices = accounts.devices.get(grant.accountId);
                for (JsonObject device : devices) {
                    if (deviceId.equals(Json.str(device, "native_device_id"))) {
                        return device;
                    }
                }
                long limit = Json.num(accounts.account(grant.accountId), "max_devices", 5L);
                if (devices.size() >= limit) {
                    throw new HttpError(409, "CORE4091", "This account has reached its device limit: remove one of its devices to sign in on this one.");
                }
                JsonObject device = Json.of("native_device_id", deviceId,
                        "device_name", Json.str(body, "device_name", Json.str(body, "name", deviceId)),
                        "device_type", Json.str(body, "device_type", ""), "profile_id", ex.param(0),
                        "registered_at", StandInServer.now());
                devices.add(device);
                return device;
            }
        });

        server.route("DELETE", "/core/v5/profiles/" + ID + "/devices/" + ID, ex -> {
            synchronized (accounts) {
                Accounts.Grant grant = accounts.authorizeProfile(ex.bearerToken(), ex.param(0), StandInServer.now());
                Iterator<JsonObject> devices = accounts.devices.get(grant.accountId).iterator();
                while (devices.hasNext()) {
                    if (ex.param(1).equals(Json.str(devices.next(), "native_device_id"))) {
                        devices.remove();
                        return null;
                    }
                }
            }
            throw HttpError.notFound("device " + ex.param(1));
        });

        server.route("GET", "/core/v5/dictionaries/" + ID, ex -> {
            String name = ex.param(0);
            if (!name.matches("dictionary_[A-Za-z_-]+\\.json") || !Files.exists(server.dataDir.resolve(name))) {
                throw HttpError.notFound("dictionary " + name);
            }
            return server.data(name);
        });

        server.route("GET", "/core/v5/client-config", ex -> server.dataWithSelf("client_config.json"));
        server.route("GET", "/core/v5/feature-flags", ex -> server.data("feature_flags.json"));
        server.route("GET", "/core/v5/operators", ex -> server.dataWithSelf("operators.json"));

        server.route("GET", "/core/v5/app-upgrade", ex -> upgrade(Json.arr(server.data("app_versions.json").getAsJsonObject(), "rules"), ex));
        server.route("GET", "/core/v5/app-upgrade/" + ID, ex -> {
            JsonObject groups = Json.obj(server.data("app_versions.json").getAsJsonObject(), "product_groups");
            if (!groups.has(ex.param(0))) {
                throw HttpError.notFound("product group " + ex.param(0));
            }
            return upgrade(groups.getAsJsonArray(ex.param(0)), ex);
        });

        server.route("GET", "/core/v5/remote-logging/" + ID + "/config", ex -> {
            JsonObject data = server.data("remote_logging.json").getAsJsonObject();
            String partner = ex.query("resolved_partner_id");
            JsonObject partners = Json.obj(data, "partners");
            JsonObject config = partners.has(partner != null ? partner : "") ? partners.getAsJsonObject(partner)
                    : partners.has(ex.param(0)) ? partners.getAsJsonObject(ex.param(0)) : Json.obj(data, "default");
            return config;
        });

        server.route("GET", "/core/v5.1/profiles/" + ID + "/settings", ex -> {
            String namespace = ex.query("namespace");
            synchronized (accounts) {
                accounts.authorizeProfile(ex.bearerToken(), ex.param(0), StandInServer.now());
                JsonArray items = new JsonArray();
                for (Map.Entry<String, String> setting : accounts.settings.get(ex.param(0)).entrySet()) {
                    String key = setting.getKey();
                    if (namespace == null || namespace.isEmpty() || key.equals(namespace) || key.startsWith(namespace + ".")) {
                        items.add(Json.of("key", key, "value", setting.getValue()));
                    }
                }
                return Json.of("items", items);
            }
        });

        server.route("POST", "/core/v5.1/profiles/" + ID + "/settings", ex -> {
            JsonObject body = ex.jsonBody();
            synchronized (accounts) {
                accounts.authorizeProfile(ex.bearerToken(), ex.param(0), StandInServer.now());
                Map<String, String> settings = accounts.settings.get(ex.param(0));
                for (JsonObject item : Json.objects(Json.arr(body, "items"))) {
                    String key = Json.str(item, "key");
                    if (key == null || key.isEmpty()) {
                        throw HttpError.badRequest("every setting needs a key");
                    }
                    settings.put(key, Json.str(item, "value", "").trim());
                }
            }
            return null;
        });

        server.route("GET", "/core/v5/geofence", ex -> {
            JsonObject geofence = Json.obj(server.data("services.json").getAsJsonObject(), "geofence");
            if (Json.strings(Json.arr(geofence, "blocked_ips")).contains(ex.clientIp())) {
                throw new HttpError(403, "CORE4031", "the service is not available at your location");
            }
            return null;
        });

        server.route("GET", "/core/v5/url_templates/" + ID + "\\.json", ex -> {
            JsonObject templates = server.data("url_templates.json").getAsJsonObject();
            JsonObject ofType = Json.obj(templates, ex.param(0));
            String mode = ex.query("mode") != null ? ex.query("mode") : "thumbnails";
            String template = Json.str(ofType, mode);
            if (template == null) {
                throw HttpError.notFound("URL template " + ex.param(0) + "/" + mode);
            }
            return Json.of("template", template.replace("{HOST}", server.getUrl() + "/"));
        });
    }

    private static List<String> profilesOf(Accounts accounts, String accountId) {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, String> entry : accounts.accountOfProfile.entrySet()) {
            if (entry.getValue().equals(accountId)) {
                ids.add(entry.getKey());
            }
        }
        return ids;
    }

    private static JsonObject profileList(Accounts accounts, String accountId) {
        JsonArray list = new JsonArray();
        List<String> ids = new ArrayList<>(accounts.profiles.keySet());
        ids.retainAll(profilesOf(accounts, accountId));
        for (String profileId : ids) {
            list.add(accounts.profileView(profileId));
        }
        long max = Json.num(accounts.account(accountId), "max_profiles", 5L);
        return Json.of("profiles", list, "profile_stat",
                Json.of("max", max, "remaining", Math.max(0, max - list.size()), "registered", list.size()));
    }

    private static void requireAdmin(Accounts accounts, String profileId) {
        if (!Boolean.parseBoolean(Json.str(accounts.profile(profileId), "is_admin_profile"))) {
            throw new HttpError(403, "CORE4032", "only the admin profile may do this");
        }
    }

    /** The first rule whose platform and version range fit the request. */
    private static JsonObject upgrade(JsonArray rules, Exchange ex) {
        String version = ex.query("app_version");
        String platform = ex.query("platform");
        if (version == null || version.isEmpty()) {
            throw HttpError.badRequest("app_version is required");
        }
        for (JsonObject rule : Json.objects(rules)) {
            String rulePlatform = Json.str(rule, "platform");
            if (rulePlatform != null && platform != null && !rulePlatform.equalsIgnoreCase(platform)) {
                continue;
            }
            String min = Json.str(rule, "min_version");
            String max = Json.str(rule, "max_version");
            if ((min == null || compareVersions(version, min) >= 0) && (max == null || compareVersions(version, max) <= 0)) {
                return Json.of("action", Json.str(rule, "action"), "url", Json.str(rule, "url", ""),
                        "message", Json.str(rule, "message", ""));
            }
        }
        return Json.of("action", "allow", "url", "", "message", "");
    }

    static int compareVersions(String a, String b) {
        String[] left = a.split("[.-]");
        String[] right = b.split("[.-]");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length ? number(left[i]) : 0;
            int r = i < right.length ? number(right[i]) : 0;
            if (l != r) {
                return Integer.compare(l, r);
            }
        }
        return 0;
    }

    private static int number(String part) {
        String digits = part.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    // ---------------------------------------------------------------- guide

    private static void guide(StandInServer server) {
        Catalog catalog = server.catalog;
        Accounts accounts = server.accounts;

        server.route("GET", "/guide/v5/channels", ex -> {
            List<JsonObject> channels = new ArrayList<>(catalog.channels.values());
            return Json.of("channels", Json.array(copies(channels)), "total", channels.size());
        });

        server.route("GET", "/guide/v5/programs", ex -> {
            long now = StandInServer.now();
            long start = ex.queryLong("start_time", now);
            long end = ex.queryLong("end_time", start + 3 * 3600L);
            if (end <= start) {
                throw HttpError.badRequest("end_time must be after start_time");
            }
            return Json.of("programs", Json.array(catalog.programs(csv(ex.query("channel_ids", "channel_id")), start, end, now)));
        });

        server.route("GET", "/guide/v5/programs/" + ID, ex -> {
            long now = StandInServer.now();
            List<JsonObject> programs = new ArrayList<>();
            for (String id : csv(ex.param(0))) {
                JsonObject program = catalog.program(id, now);
                if (program != null) {
                    programs.add(program);
                }
            }
            return Json.of("programs", Json.array(programs));
        });

        server.route("GET", "/guide/v5/series/" + ID, ex -> {
            List<JsonObject> series = new ArrayList<>();
            for (String id : csv(ex.param(0))) {
                JsonObject show = catalog.series.get(id);
                if (show != null) {
                    series.add(show.deepCopy());
                }
            }
            return Json.of("inventories", Json.array(series));
        });

        server.route("GET", "/guide/v5/vod", ex -> {
            String category = ex.query("category");
            String seriesId = ex.query("series_id");
            List<JsonObject> assets = new ArrayList<>();
            for (JsonObject asset : catalog.vod.values()) {
                if (category != null && !Json.strings(Json.arr(asset, "category")).contains(category)) {
                    continue;
                }
                if (seriesId != null && !seriesId.equals(Json.str(asset, "series_id"))) {
                    continue;
                }
                assets.add(asset.deepCopy());
            }
            return page("vod", assets, ex);
        });

        server.route("GET", "/guide/v5/vod/" + ID, ex -> {
            List<JsonObject> assets = new ArrayList<>();
            for (String id : csv(ex.param(0))) {
                JsonObject asset = catalog.vod.get(id);
                if (asset != null) {
                    assets.add(asset.deepCopy());
                }
            }
            return Json.of("vod", Json.array(assets), "total", assets.size());
        });

        server.route("GET", "/guide/v5/search", ex -> ex.query("query", "q", "text", "search", "term") == null
                && (ex.query("source") != null || ex.query("start_time") != null) ? sourceSearch(server, ex) : search(catalog, ex));

        server.route("GET", "/guide/v5/shared-refs/" + ID + "/" + ID, ex -> {
            long now = StandInServer.now();
            Set<String> sharedIds = new LinkedHashSet<>();
            for (String id : csv(ex.param(1))) {
                if ("program".equals(ex.param(0))) {
                    JsonObject program = catalog.program(id, now);
                    if (program != null) {
                        sharedIds.add(Json.str(program, "shared_ref_id"));
                    }
                } else if ("vod".equals(ex.param(0))) {
                    JsonObject asset = catalog.vod.get(id);
                    if (asset != null) {
                        sharedIds.add(Json.str(asset, "shared_ref_id"));
                    }
                } else {
                    sharedIds.add(id);
                }
            }
            List<JsonObject> refs = new ArrayList<>();
            for (String sharedId : sharedIds) {
                JsonObject ref = catalog.sharedRef(sharedId, now);
                if (ref != null) {
                    refs.add(ref);
                }
            }
            return Json.of("shared_refs", Json.array(refs));
        });

        String recordingsPath = "/guide/v5/accounts/" + ID + "/profiles/" + ID + "/recordings";
        server.route("GET", recordingsPath, ex -> recordings(server, ex, true));
        server.route("GET", recordingsPath + "/single", ex -> recordings(server, ex, false));

        server.route("POST", recordingsPath + "/programs/" + ID, ex -> {
            long now = StandInServer.now();
            JsonObject program = catalog.program(ex.param(2), now);
            if (program == null) {
                throw HttpError.notFound("program " + ex.param(2));
            }
            if (Json.num(program, "end_time", 0L) <= now) {
                throw new HttpError(400, "GUIDE4001", "the program has already ended");
            }
            synchronized (accounts) {
                List<JsonObject> list = profileRecordings(server, ex);
                for (JsonObject recording : list) {
                    if (ex.param(2).equals(Json.str(recording, "program_id"))) {
                        return Accounts.withStatus(recording, now);
                    }
                }
                JsonObject recording = Accounts.recording(accounts.newId("rec"), program, null);
                list.add(recording);
                return Accounts.withStatus(recording, now);
            }
        });

        server.route("POST", recordingsPath + "/series/" + ID, ex -> {
            JsonObject show = catalog.series.get(ex.param(2));
            if (show == null) {
                throw HttpError.notFound("series " + ex.param(2));
            }
            String channel = ex.query("channel_id");
            synchronized (accounts) {
                profileRecordings(server, ex);
                List<JsonObject> rules = accounts.seriesRecordings.get(ex.param(1));
                for (JsonObject rule : rules) {
                    if (ex.param(2).equals(Json.str(rule, "series_id"))) {
                        return seriesRecordingView(catalog, rule);
                    }
                }
                List<String> channels = new ArrayList<>();
                if (channel != null && !channel.isEmpty()) {
                    channels.add(channel);
                } else {
                    for (JsonObject program : catalog.allPrograms(StandInServer.now())) {
                        if (ex.param(2).equals(Json.str(program, "series_id")) && !channels.contains(Json.str(program, "channel_id"))) {
                            channels.add(Json.str(program, "channel_id"));
                        }
                    }
                }
                JsonObject rule = Json.of("id", accounts.newId("srec"), "series_id", ex.param(2),
                        "channel_ids", Json.stringArray(channels), "created_at", StandInServer.now());
                rules.add(rule);
                return seriesRecordingView(catalog, rule);
            }
        });

        server.route("DELETE", recordingsPath + "/series/" + ID, ex -> {
            synchronized (accounts) {
                profileRecordings(server, ex);
                if (!accounts.seriesRecordings.get(ex.param(1)).removeIf(rule -> ex.param(2).equals(Json.str(rule, "id")))) {
                    throw HttpError.notFound("series recording " + ex.param(2));
                }
            }
            return null;
        });

        server.route("DELETE", recordingsPath + "/" + ID, ex -> {
            synchronized (accounts) {
                if (!profileRecordings(server, ex).removeIf(recording -> ex.param(2).equals(Json.str(recording, "id")))) {
                    throw HttpError.notFound("recording " + ex.param(2));
                }
            }
            return null;
        });

        server.route("GET", "/guide/v5/profiles/" + ID + "/recents", ex -> {
            synchronized (accounts) {
                checkProfileAccess(accounts, ex, ex.param(0));
                List<JsonObject> items = accounts.recents.get(ex.param(0));
                int length = ex.queryInt("length", items.size());
                return Json.of("recents", Json.array(copies(items.subList(0, Math.min(length, items.size())))));
            }
        });

        server.route("POST", "/guide/v5/profiles/" + ID + "/recents", ex -> {
            JsonElement body = ex.jsonBodyElement();
            if (body == null || !body.isJsonArray()) {
                throw HttpError.badRequest("the body is a list of recents items");
            }
            synchronized (accounts) {
                checkProfileAccess(accounts, ex, ex.param(0));
                List<JsonObject> items = accounts.recents.get(ex.param(0));
                for (JsonObject item : Json.objects(body.getAsJsonArray())) {
                    String refType = Json.str(item, "ref_type");
                    String refId = Json.str(item, "ref_id");
                    if (refType == null || refId == null) {
                        throw HttpError.badRequest("every recents item needs ref_type and ref_id");
                    }
                    items.removeIf(old -> refType.equals(Json.str(old, "ref_type")) && refId.equals(Json.str(old, "ref_id")));
                    JsonObject stored = item.deepCopy();
                    if (Json.num(stored, "creation_time", 0L) == 0L) {
                        stored.addProperty("creation_time", StandInServer.now());
                    }
                    items.add(0, stored);
                }
                items.sort((a, b) -> Long.compare(Json.num(b, "creation_time", 0L), Json.num(a, "creation_time", 0L)));
                while (items.size() > 50) {
                    items.remove(items.size() - 1);
                }
            }
            return null;
        });
    }

    /** A token, when one is sent, must belong to the profile's account. */
    private static void checkProfileAccess(Accounts accounts, Exchange ex, String profileId) {
        accounts.profile(profileId);
        if (ex.bearerToken() != null) {
            accounts.authorizeProfile(ex.bearerToken(), profileId, StandInServer.now());
        }
    }

    /** The single recordings of the path's profile, after checking account, profile and token. */
    private static List<JsonObject> profileRecordings(StandInServer server, Exchange ex) {
        Accounts accounts = server.accounts;
        String accountId = ex.param(0);
        String profileId = ex.param(1);
        accounts.account(accountId);
        if (!accountId.equals(accounts.accountOfProfile.get(profileId))) {
            throw HttpError.notFound("profile " + profileId + " of account " + accountId);
        }
        checkProfileAccess(accounts, ex, profileId);
        return accounts.recordings.get(profileId);
    }

    private static JsonObject seriesRecordingView(Catalog catalog, JsonObject rule) {
        JsonObject show = catalog.series.get(Json.str(rule, "series_id"));
        JsonObject view = Json.of("id", Json.str(rule, "id"), "series_id", Json.str(rule, "series_id"),
                "series_name", show != null ? Json.str(show, "name") : "", "channel_ids", Json.arr(rule, "channel_ids").deepCopy());
        view.add("category", show != null ? show.get("category").deepCopy() : new JsonArray());
        view.add("images", show != null ? show.get("images").deepCopy() : new JsonArray());
        return view;
    }

    private static JsonObject recordings(StandInServer server, Exchange ex, boolean withSeriesRules) {
        Accounts accounts = server.accounts;
        Catalog catalog = server.catalog;
        long now = StandInServer.now();
        String status = ex.query("status") != null ? ex.query("status") : "all";
        long start = ex.queryLong("start_time", Long.MIN_VALUE);
        long end = ex.queryLong("end_time", Long.MAX_VALUE);
        String programId = ex.query("program_id");
        String seriesId = ex.query("series_id");
        String channelId = ex.query("channel_id");
        String sharedRefId = ex.query("shared_ref_id");
        List<JsonObject> result = new ArrayList<>();
        List<JsonObject> rules;
        JsonObject usage = null;
        synchronized (accounts) {
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject recording : profileRecordings(server, ex)) {
                all.add(Accounts.withStatus(recording, now));
            }
            rules = new ArrayList<>(accounts.seriesRecordings.get(ex.param(1)));
            Set<String> recorded = new LinkedHashSet<>();
            for (JsonObject recording : all) {
                recorded.add(Json.str(recording, "program_id"));
            }
            for (JsonObject rule : rules) {
                List<String> channels = Json.strings(Json.arr(rule, "channel_ids"));
                long createdAt = Json.num(rule, "created_at", 0L);
                for (JsonObject program : catalog.allPrograms(now)) {
                    if (Json.str(rule, "series_id").equals(Json.str(program, "series_id"))
                            && (channels.isEmpty() || channels.contains(Json.str(program, "channel_id")))
                            && Json.num(program, "end_time", 0L) > createdAt
                            && recorded.add(Json.str(program, "id"))) {
                        all.add(Accounts.withStatus(Accounts.recording(Json.str(rule, "id") + "-" + Json.str(program, "id"),
                                program, Json.str(rule, "id")), now));
                    }
                }
            }
            usage = usageSummary(Json.obj(accounts.account(ex.param(0)), "recording_quota"), all, now);
            for (JsonObject recording : all) {
                String recordingStatus = Json.str(recording, "recording_status");
                if (!"all".equals(status) && !status.equals(recordingStatus)) {
                    continue;
                }
                if (Json.num(recording, "end_time", 0L) <= start || Json.num(recording, "start_time", 0L) >= end) {
                    continue;
                }
                if ((programId != null && !programId.equals(Json.str(recording, "program_id")))
                        || (seriesId != null && !seriesId.equals(Json.str(recording, "series_id")))
                        || (channelId != null && !channelId.equals(Json.str(recording, "channel_id")))
                        || (sharedRefId != null && !sharedRefId.equals(Json.str(recording, "shared_ref_id")))) {
                    continue;
                }
                result.add(recording);
            }
        }
        result.sort((a, b) -> Long.compare(Json.num(a, "start_time", 0L), Json.num(b, "start_time", 0L)));
        JsonObject answer = Json.of("recordings", Json.of("recording", Json.array(result)));
        if (withSeriesRules) {
            List<JsonObject> views = new ArrayList<>();
            for (JsonObject rule : rules) {
                if (seriesId == null || seriesId.equals(Json.str(rule, "series_id"))) {
                    views.add(seriesRecordingView(catalog, rule));
                }
            }
            answer.add("series_recordings", Json.of("series_recording", Json.array(views)));
        }
        if (usage != null) {
            answer.add("usage_summary", usage);
        }
        return answer;
    }

    /**
     * The account's recording quota ("recording_quota" in its data: "hours" or "items") and how
     * much of it the profile's recordings use: recorded so far, and scheduled to come; null when
     * the account has no recorder.
     */
    private static JsonObject usageSummary(JsonObject quota, List<JsonObject> recordings, long now) {
        if (quota == null) {
            return null;
        }
        boolean hours = "hours".equals(Json.str(quota, "quota_type"));
        long used = 0L;
        long scheduled = 0L;
        for (JsonObject recording : recordings) {
            long start = Json.num(recording, "start_time", 0L);
            long end = Json.num(recording, "end_time", 0L);
            if (start > now) {
                scheduled += hours ? end - start : 1L;
            } else {
                used += hours ? Math.min(end, now) - start : 1L;
            }
        }
        return Json.of("quota_type", Json.str(quota, "quota_type"), "quota", Json.num(quota, "quota", 0L),
                "used", used, "scheduled", scheduled);
    }

    /**
     * Searches series, on-demand assets and programmes (one hit per title: the airing now or next,
     * else the latest one) for the text; "type" narrows to one kind.
     */
    private static JsonObject search(Catalog catalog, Exchange ex) {
        String text = ex.query("query", "q", "text", "search", "term");
        if (text == null || text.trim().isEmpty()) {
            throw HttpError.badRequest("query is required");
        }
        text = text.trim();
        String type = ex.query("type", "ref_type");
        List<String> types = csv(type);
        long now = StandInServer.now();
        List<JsonObject> hits = new ArrayList<>();
        Map<String, Integer> counts = new LinkedHashMap<>();
        counts.put("series", 0);
        counts.put("vod", 0);
        counts.put("program", 0);
        for (JsonObject show : catalog.series.values()) {
            if (Json.matches(show, text, "name", "description")) {
                counts.merge("series", 1, Integer::sum);
                if (type == null || types.contains("series")) {
                    hits.add(Json.of("result", Json.of("ref_type", "series", "series", show.deepCopy())));
                }
            }
        }
        for (JsonObject asset : catalog.vod.values()) {
            if (Json.matches(asset, text, "name", "description", "series_name")) {
                counts.merge("vod", 1, Integer::sum);
                if (type == null || types.contains("vod")) {
                    hits.add(Json.of("result", Json.of("ref_type", "vod", "vod", asset.deepCopy())));
                }
            }
        }
        Map<String, JsonObject> byTitle = new LinkedHashMap<>();
        for (JsonObject program : catalog.allPrograms(now)) {
            if (!Json.matches(program, text, "name", "description", "series_name")) {
                continue;
            }
            String key = Json.str(program, "shared_ref_id");
            JsonObject best = byTitle.get(key);
            boolean notEnded = Json.num(program, "end_time", 0L) > now;
            if (best == null || (Json.num(best, "end_time", 0L) <= now && (notEnded
                    || Json.num(program, "start_time", 0L) > Json.num(best, "start_time", 0L)))) {
                byTitle.put(key, program);
            }
        }
        for (JsonObject program : byTitle.values()) {
            counts.merge("program", 1, Integer::sum);
            if (type == null || types.contains("program")) {
                hits.add(Json.of("result", Json.of("ref_type", "program", "program", program)));
            }
        }
        JsonObject answer = page("hits", hits, ex);
        JsonArray entries = new JsonArray();
        for (Map.Entry<String, Integer> count : counts.entrySet()) {
            entries.add(Json.of("name", count.getKey(), "count", count.getValue()));
        }
        answer.add("navigators", Json.array(Collections.singletonList(Json.of("name", "ref_type", "entries", entries))));
        return answer;
    }

    /**
     * A search without text, by its "source": what airs now or in the "start_time".."end_time" window
     * ("live" or no source, of the "category"/"genre" asked; "sports_on_now" ... for one category), the profile's recently watched titles, or recommendations (on-demand movies and series
     * not watched yet, those of the categories the profile watched first; of one "recommendation_type"). "type"/"ref_types" narrow
     * to the kinds asked.
     */
    private static JsonObject sourceSearch(StandInServer server, Exchange ex) {
        Catalog catalog = server.catalog;
        String source = ex.query("source") != null ? ex.query("source").toLowerCase(Locale.ROOT) : "live";
        List<String> kinds = csv(ex.query("type", "ref_types"));
        long now = StandInServer.now();
        List<JsonObject> hits = new ArrayList<>();
        if (ex.query("series_id") != null) {
            // a series' episodes ("season_number": of one season): its on-demand assets, then its
            // airings from the "start_time" on
            String seriesId = ex.query("series_id");
            String season = ex.query("season_number");
            for (JsonObject asset : catalog.episodesOfSeries.getOrDefault(seriesId, Collections.emptyList())) {
                if (season == null || season.equals(Json.str(asset, "season_number"))) {
                    hits.add(hit("vod", asset.deepCopy()));
                }
            }
            for (JsonObject program : catalog.programs(null, ex.queryLong("start_time", now), Catalog.windowEnd(now), now)) {
                if (seriesId.equals(Json.str(program, "series_id"))
                        && (season == null || season.equals(Json.str(program, "season_number")))) {
                    hits.add(hit("program", program));
                }
            }
        } else if (source.equals("live") || source.endsWith("_on_now")) {
            List<String> categories = csv(ex.query("category"));
            categories.addAll(csv(ex.query("genre")));
            if (categories.isEmpty() && source.endsWith("_on_now")) {
                categories.add(source.substring(0, source.length() - "_on_now".length()));
            }
            long start = ex.queryLong("start_time", now);
            long end = ex.queryLong("end_time", start + 1);
            for (JsonObject program : catalog.programs(csv(ex.query("channel_ids", "channel_id")), start, end, now)) {
                boolean kept = categories.isEmpty();
                for (String category : categories) {
                    kept |= inCategory(program, category);
                }
                if (kept) {
                    hits.add(hit("program", program));
                }
            }
        } else if (source.equals("recently_watched") || source.contains("recommendation")) {
            // the profile: of the access token, else the one the app names in its profile header
            List<JsonObject> recents = new ArrayList<>();
            String profileId = ex.bearerToken() != null ? server.accounts.authorize(ex.bearerToken(), now).profileId
                    : ex.header("x-symerex-profile-id");
            if (profileId != null) {
                synchronized (server.accounts) {
                    server.accounts.profile(profileId);
                    recents.addAll(copies(server.accounts.recents.getOrDefault(profileId, new ArrayList<>())));
                }
            } else if (source.equals("recently_watched")) {
                throw HttpError.unauthorized("IDM4010", "recently watched needs the profile's access token or id");
            }
            if (source.equals("recently_watched")) {
                for (JsonObject recent : recents) {
                    String refId = Json.str(recent, "ref_id");
                    switch (Json.str(recent, "ref_type", "")) {
                        case "vod":
                            if (catalog.vod.containsKey(refId)) {
                                hits.add(hit("vod", catalog.vod.get(refId).deepCopy()));
                            }
                            break;
                        case "channel":
                            if (csv(ex.query("type")).contains("channel") && catalog.channels.containsKey(refId)) {
                                // a client that asks for channel hits gets the channel itself
                                hits.add(hit("channel", catalog.channels.get(refId).deepCopy()));
                                break;
                            }
                            JsonObject onNow = catalog.channels.containsKey(refId) ? catalog.programAt(refId, now, now) : null;
                            if (onNow != null) {
                                hits.add(hit("program", onNow));
                            }
                            break;
                        case "program":
                            JsonObject program = catalog.program(refId, now);
                            if (program != null) {
                                hits.add(hit("program", program));
                            }
                            break;
                        default:
                            break;
                    }
                }
            } else {
                Set<String> watched = new LinkedHashSet<>();
                Set<String> categories = new LinkedHashSet<>();
                for (JsonObject recent : recents) {
                    JsonObject asset = catalog.vod.get(Json.str(recent, "ref_id"));
                    if (asset != null) {
                        String seriesId = Json.str(asset, "series_id", "");
                        watched.add(seriesId.isEmpty() ? Json.str(asset, "id") : seriesId);
                        categories.addAll(Json.strings(Json.arr(asset, "category")));
                    }
                }
                List<JsonObject> titles = new ArrayList<>();
                for (JsonObject show : catalog.series.values()) {
                    titles.add(hit("series", show.deepCopy()));
                }
                for (JsonObject asset : catalog.vod.values()) {
                    if (Json.str(asset, "series_id", "").isEmpty()) {
                        titles.add(hit("vod", asset.deepCopy()));
                    }
                }
                // "recommendation_type": only the movies ("movie") or only the series
                String only = ex.query("recommendation_type");
                titles.removeIf(title -> only != null
                        && !Json.str(Json.obj(title, "result"), "ref_type").equals(only.equals("movie") ? "vod" : "series"));
                for (boolean liked : new boolean[]{true, false}) {
                    for (JsonObject title : titles) {
                        JsonObject item = Json.obj(Json.obj(title, "result"), Json.str(Json.obj(title, "result"), "ref_type"));
                        boolean inLiked = false;
                        for (String category : categories) {
                            inLiked |= inCategory(item, category);
                        }
                        if (inLiked == liked && !watched.contains(Json.str(item, "id"))) {
                            hits.add(title);
                        }
                    }
                }
            }
        } else if (source.equals("related")) {
            // titles of the same categories: series, on-demand assets, and what airs in the next day
            List<String> categories = csv(ex.query("category"));
            List<JsonObject> candidates = new ArrayList<>();
            for (JsonObject show : catalog.series.values()) {
                candidates.add(hit("series", show.deepCopy()));
            }
            for (JsonObject asset : catalog.vod.values()) {
                candidates.add(hit("vod", asset.deepCopy()));
            }
            Set<String> titles = new LinkedHashSet<>();
            for (JsonObject program : catalog.programs(null, now, now + Catalog.DAY, now)) {
                if (titles.add(Json.str(program, "shared_ref_id"))) {
                    candidates.add(hit("program", program));
                }
            }
            for (JsonObject candidate : candidates) {
                JsonObject result = Json.obj(candidate, "result");
                JsonObject item = Json.obj(result, Json.str(result, "ref_type"));
                for (String category : categories) {
                    if (inCategory(item, category)) {
                        hits.add(candidate);
                        break;
                    }
                }
            }
        } else if (ex.query("network_id") != null || ex.query("offer_ids") != null) {
            // a service's titles: what its networks (channels) air from now on, one airing a
            // title, and the on-demand assets of its offers (sku ids)
            Set<String> titles = new LinkedHashSet<>();
            List<String> networks = csv(ex.query("network_id"));
            if (!networks.isEmpty()) {
                for (JsonObject program : catalog.programs(networks, now, Catalog.today(now) + Catalog.DAY, now)) {
                    if (titles.add(Json.str(program, "shared_ref_id"))) {
                        hits.add(hit("program", program));
                    }
                }
            }
            List<String> offers = csv(ex.query("offer_ids"));
            for (JsonObject asset : catalog.vod.values()) {
                for (String sku : Json.strings(Json.arr(asset, "sku_ids"))) {
                    if (offers.contains(sku) && titles.add(Json.str(asset, "id"))) {
                        hits.add(hit("vod", asset.deepCopy()));
                    }
                }
            }
        } else if (source.equals("full_search_query")) {
            // a browse page's titles: the series and the movies (on-demand assets outside a series);
            // "category" names a genre of theirs, or "movies" for the movies themselves
            List<String> categories = csv(ex.query("category"));
            List<JsonObject> titles = new ArrayList<>();
            for (JsonObject show : catalog.series.values()) {
                titles.add(hit("series", show.deepCopy()));
            }
            for (JsonObject asset : catalog.vod.values()) {
                if (Json.str(asset, "series_id", "").isEmpty()) {
                    titles.add(hit("vod", asset.deepCopy()));
                }
            }
            for (JsonObject title : titles) {
                JsonObject result = Json.obj(title, "result");
                JsonObject item = Json.obj(result, Json.str(result, "ref_type"));
                boolean kept = categories.isEmpty();
                for (String category : categories) {
                    kept |= inCategory(item, category)
                            || category.equalsIgnoreCase("movies") && "vod".equals(Json.str(result, "ref_type"));
                }
                if (kept) {
                    hits.add(title);
                }
            }
        } else {
            throw HttpError.badRequest("unknown search source " + source);
        }
        if (!kinds.isEmpty()) {
            hits.removeIf(h -> !kinds.contains(Json.str(Json.obj(h, "result"), "ref_type")));
        }
        // a browse grid's filters: the titles of the rating asked, and (beyond what airs now,
        // filtered above) of the genre asked
        String rating = ex.query("rating");
        if (rating != null) {
            hits.removeIf(h -> !rating.equalsIgnoreCase(ratingOf(hitItem(h))));
        }
        String genre = ex.query("genre");
        if (genre != null && !(source.equals("live") || source.endsWith("_on_now"))) {
            hits.removeIf(h -> !inCategory(hitItem(h), genre));
        }
        return page("hits", hits, ex);
    }

    private static JsonObject hit(String refType, JsonObject item) {
        return Json.of("result", Json.of("ref_type", refType, refType, item));
    }

    /** The item a search hit holds (its program, vod, series ...). */
    private static JsonObject hitItem(JsonObject hit) {
        JsonObject result = Json.obj(hit, "result");
        return Json.obj(result, Json.str(result, "ref_type"));
    }

    /** The rating of an item: a program's or asset's protection rating, a series' rating. */
    private static String ratingOf(JsonObject item) {
        String rating = Json.str(item, "child_protection_rating", "");
        return rating.isEmpty() ? Json.str(item, "rating", "") : rating;
    }

    private static boolean inCategory(JsonObject item, String category) {
        for (String name : Json.strings(Json.arr(item, "category"))) {
            if (name.equalsIgnoreCase(category)) {
                return true;
            }
        }
        return false;
    }

    /** One page ("offset", "length" or "limit") of the items, with their total. */
    private static JsonObject page(String name, List<JsonObject> items, Exchange ex) {
        int offset = Math.max(0, ex.queryInt("offset", 0));
        String lengthText = ex.query("length", "limit", "max");
        int length = lengthText != null ? Integer.parseInt(lengthText) : 20;
        int from = Math.min(offset, items.size());
        int to = Math.min(items.size(), from + Math.max(0, length));
        return Json.of(name, Json.array(items.subList(from, to)), "total", items.size());
    }

    private static List<JsonObject> copies(List<JsonObject> items) {
        List<JsonObject> copies = new ArrayList<>();
        for (JsonObject item : items) {
            copies.add(item.deepCopy());
        }
        return copies;
    }

    static List<String> csv(String value) {
        List<String> list = new ArrayList<>();
        if (value != null) {
            for (String part : value.split(",")) {
                if (!part.trim().isEmpty()) {
                    list.add(part.trim());
                }
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- other services

    private static void services(StandInServer server) {
        Accounts accounts = server.accounts;

        server.route("GET", "/blackout/v1/channels/" + ID + "/programs/" + ID, ex -> {
            long now = StandInServer.now();
            JsonObject program = server.catalog.program(ex.param(1), now);
            if (program == null || !ex.param(0).equals(Json.str(program, "channel_id"))) {
                throw HttpError.notFound("program " + ex.param(1) + " on channel " + ex.param(0));
            }
            String postalCode = null;
            // the profile: of the access token, else the one the app names in its profile header
            String profileId = ex.bearerToken() != null ? null : ex.header("x-symerex-profile-id");
            if (ex.bearerToken() != null || profileId != null) {
                synchronized (accounts) {
                    if (profileId == null) {
                        profileId = accounts.authorize(ex.bearerToken(), now).profileId;
                    }
                    postalCode = Json.str(accounts.profile(profileId), "address_postal_code");
                }
            }
            for (JsonObject rule : Json.objects(Json.arr(server.data("services.json").getAsJsonObject(), "blackouts"))) {
                if (ex.param(0).equals(Json.str(rule, "channel_id"))
                        // a rule without a title blacks out every programme of the channel
                        && (!rule.has("title") || Json.str(rule, "title", "").equalsIgnoreCase(Json.str(program, "name")))
                        && postalCode != null && Json.strings(Json.arr(rule, "blocked_postal_codes")).contains(postalCode)) {
                    return Json.of("blackout", true, "message", Json.str(rule, "message", ""));
                }
            }
            return Json.of("blackout", false, "message", "");
        });

        server.route("POST", "/streams/v1/sessions", ex -> {
            JsonObject body = ex.jsonBody();
            long now = System.currentTimeMillis();
            synchronized (accounts) {
                Accounts.Grant grant = accounts.authorize(ex.bearerToken(), now / 1000L);
                Map<String, Long> sessions = accounts.streams.get(grant.accountId);
                sessions.values().removeIf(expiry -> expiry <= now);
                long max = Json.num(accounts.account(grant.accountId), "max_streams", 2L);
                if (sessions.size() >= max) {
                    throw new HttpError(409, "STR4090", "the account already plays " + sessions.size() + " streams");
                }
                String sessionId = accounts.newId("str");
                long timeout = Json.num(accounts.account(grant.accountId), "stream_timeout_ms", STREAM_TIMEOUT_MS);
                sessions.put(sessionId, now + timeout);
                return Json.of("session_id", sessionId, "timeout_ms", timeout, "media_id", Json.str(body, "media_id"));
            }
        });

        server.route("PUT", "/streams/v1/sessions/" + ID, ex -> {
            long now = System.currentTimeMillis();
            synchronized (accounts) {
                Accounts.Grant grant = accounts.authorize(ex.bearerToken(), now / 1000L);
                Map<String, Long> sessions = accounts.streams.get(grant.accountId);
                Long expiry = sessions.get(ex.param(0));
                if (expiry == null || expiry <= now) {
                    sessions.remove(ex.param(0));
                    throw new HttpError(410, "STR4100", "the stream session has ended");
                }
                long timeout = Json.num(accounts.account(grant.accountId), "stream_timeout_ms", STREAM_TIMEOUT_MS);
                sessions.put(ex.param(0), now + timeout);
                return Json.of("session_id", ex.param(0), "timeout_ms", timeout);
            }
        });

        server.route("DELETE", "/streams/v1/sessions/" + ID, ex -> {
            synchronized (accounts) {
                Accounts.Grant grant = accounts.authorize(ex.bearerToken(), StandInServer.now());
                if (accounts.streams.get(grant.accountId).remove(ex.param(0)) == null) {
                    throw HttpError.notFound("stream session " + ex.param(0));
                }
            }
            return null;
        });

        server.route("GET", "/eas/v1/alerts", ex -> {
            String fips = ex.query("fips_code");
            long now = StandInServer.now();
            JsonArray alerts = new JsonArray();
            for (JsonObject alert : Json.objects(Json.arr(server.data("services.json").getAsJsonObject(), "eas_alerts"))) {
                if (fips != null && fips.equals(Json.str(alert, "fips_code"))) {
                    JsonObject copy = alert.deepCopy();
                    copy.remove("expires_hours_from_now");
                    copy.addProperty("expires", now + Json.num(alert, "expires_hours_from_now", 1L) * 3600L);
                    // the same alert in the fields of the app's EAS Alert, with the audio to play
                    JsonArray codes = new JsonArray();
                    codes.add(fips);
                    copy.add("fips_codes", codes);
                    copy.addProperty("title", Json.str(alert, "headline", Json.str(alert, "event", "")));
                    copy.addProperty("message", Json.str(alert, "description", ""));
                    copy.addProperty("audio_url", server.getUrl() + "/eas/v1/audio/" + Json.str(alert, "id") + ".wav");
                    copy.addProperty("start_time", now);
                    copy.addProperty("end_time", copy.get("expires").getAsLong());
                    alerts.add(copy);
                }
            }
            return alerts;
        });

        server.route("GET", "/images/(.+)", ex -> image(ex.param(0)));

        // A stream's master playlist (HLS): its audio renditions (streams.json) and one video variant.
        server.route("GET", "/media/(.+)/master\\.m3u8", ex -> {
            // The media named in the path is never read here: every stream gets the same master
            // playlist, the audio renditions listed in streams.json plus one fixed 720p video
            // variant, whereas a real stream service answers with the playlist of the stream asked
            // for.
            StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:4\n");
            for (JsonObject track : Json.objects(Json.arr(server.data("streams.json").getAsJsonObject(), "audio"))) {
                playlist.append("#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"audio\",LANGUAGE=\"").append(Json.str(track, "language"))
                        .append("\",NAME=\"").append(Json.str(track, "name")).append("\",DEFAULT=")
                        .append(Json.bool(track, "default", false) ? "YES" : "NO")
                        .append(Json.bool(track, "audio_description", false) ? ",CHARACTERISTICS=\"public.accessibility.describes-video\"" : "")
                        .append(",URI=\"audio-").append(Json.str(track, "language")).append(".m3u8\"\n");
            }
            playlist.append("#EXT-X-STREAM-INF:BANDWIDTH=2500000,RESOLUTION=1280x720,AUDIO=\"audio\"\n720p.m3u8\n");
            return new StandInServer.Binary("application/vnd.apple.mpegurl",
                    playlist.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });

        server.route("GET", "/playback/v1/info", ex -> {
            String media = ex.query("media");
            JsonObject templates = server.data("playback.json").getAsJsonObject();
            String template = media == null ? null : Json.str(templates, media.toUpperCase(Locale.ROOT));
            if (template == null) {
                throw HttpError.notFound("playback info for media " + media);
            }
            return Json.of("media", media, "url_template", template);
        });
    }

    /** How long a stream session lives without a heartbeat (an account's "stream_timeout_ms" overrides it). */
    static final long STREAM_TIMEOUT_MS = 30000L;

    /** A plain picture in a colour of its own for every image path (the app's artwork). */
    private static StandInServer.Binary image(String path) {
        int width = 320;
        int height = 180;
        // The size comes only from the first pair of two to four digits around an "x" in the path
        // (320x180 otherwise, capped at 1920x1080), and the colour only from the path's hash, so
        // each path gets a flat single-colour PNG rather than the artwork a real image service
        // returns.
        java.util.regex.Matcher size = java.util.regex.Pattern.compile("(\\d{2,4})x(\\d{2,4})").matcher(path);
        if (size.find()) {
            width = Math.min(1920, Integer.parseInt(size.group(1)));
            height = Math.min(1080, Integer.parseInt(size.group(2)));
        }
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D graphics = picture.createGraphics();
        graphics.setColor(Color.getHSBColor((path.hashCode() & 0xffff) / 65535f, 0.45f, 0.7f));
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(picture, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new StandInServer.Binary("image/png", out.toByteArray());
    }
}
