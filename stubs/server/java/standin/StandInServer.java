/*
 * Stand-in server (stubs/server). The operator's REST services (identity, core, guide and the
 * smaller blackout, stream-session and emergency-alert services) cannot be had, so this server
 * answers the endpoints that the app's Retrofit interfaces declare, on 127.0.0.1, from the small
 * data set in stubs/server/data (channels and their daily schedules, series, movies, accounts with
 * profiles, PINs, settings, devices, recordings and recently watched lists, the dictionary, client
 * configuration, feature flags, operators, app-version rules ...). Answers are computed from each
 * request (time windows, ids, search text, paging, the token presented) and what the app posts is
 * kept while the server runs. The identity service issues and refreshes tokens for the users of
 * accounts.json and refuses everyone else.
 *
 * Start: bash stubs/server/run.sh [--port N] [--data DIR] [--client-ip ADDRESS]   (or main() below)
 * The app finds the server through its host setting (the selected operator's data host, else
 * R.string.default_config_secure_host), e.g. "http://127.0.0.1:8642".
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The stand-in HTTP server: start it, give the app its URL, stop it. */
public final class StandInServer {
    /** The port used when none is given. */
    public static final int DEFAULT_PORT = 8642;

    /** The first path segment of each service; anything before it (carrier/product/version) is skipped. */
    static final List<String> SERVICES = Arrays.asList("identity", "core", "guide", "blackout", "streams", "eas", "playback", "images");

    private static final Gson gson = new GsonBuilder().serializeNulls().create();

    interface Handler {
        /** The reply body; null answers 204 No Content. */
        Object handle(Exchange exchange);
    }

    static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String regex, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(regex);
            this.handler = handler;
        }
    }

    /** A binary reply (images). */
    static final class Binary {
        final String contentType;
        final byte[] bytes;

        Binary(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    final Path dataDir;
    final Catalog catalog;
    final Accounts accounts;
    private final HttpServer http;
    private final ExecutorService executor;
    private final List<Route> routes = new ArrayList<>();
    private volatile boolean verbose;

    private StandInServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        long now = now();
        this.catalog = new Catalog(Json.read(dataDir.resolve("catalog.json")).getAsJsonObject());
        this.accounts = new Accounts(Json.read(dataDir.resolve("accounts.json")).getAsJsonObject(), catalog, now);
        Routes.register(this);
        Logs.register(this);
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on 127.0.0.1 at the port (0: any free port) serving the data directory. */
    public static StandInServer start(int port, Path dataDir) throws IOException {
        return new StandInServer(port, dataDir);
    }

    /** Starts a server on any free port with the data set of the checkout. */
    public static StandInServer start() throws IOException {
        return start(0, findDataDir());
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The URL to put in the app's host setting, e.g. "http://127.0.0.1:8642". */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The server's time in seconds; the "standin.clock.offset" property (seconds) moves it, as a test moves the device's. */
    static long now() {
        return System.currentTimeMillis() / 1000L + Long.getLong("standin.clock.offset", 0L);
    }

    /** stubs/server/data, looked for from the working directory upwards. */
    public static Path findDataDir() {
        String configured = System.getProperty("standin.data");
        if (configured != null) {
            return Paths.get(configured);
        }
        Path dir = Paths.get("").toAbsolutePath();
        while (dir != null) {
            Path candidate = dir.resolve("stubs/server/data");
            if (Files.isDirectory(candidate)) {
                return candidate;
            }
            dir = dir.getParent();
        }
        throw new IllegalStateException("stubs/server/data not found above " + Paths.get("").toAbsolutePath());
    }

    void route(String method, String regex, Handler handler) {
        routes.add(new Route(method, regex, handler));
    }

    JsonElement data(String file) {
        return Json.read(dataDir.resolve(file));
    }

    /** A data file with "${SELF}" replaced by this server's URL. */
    JsonElement dataWithSelf(String file) {
        return com.google.gson.JsonParser.parseString(data(file).toString().replace("${SELF}", getUrl()));
    }

    private void serve(HttpExchange http) throws IOException {
        int status;
        byte[] bytes;
        String contentType = "application/json; charset=utf-8";
        URI uri = http.getRequestURI();
        String path = servicePath(uri.getRawPath());
        try {
            Exchange exchange = new Exchange(http.getRequestMethod(), path, query(uri.getRawQuery()),
                    http.getRequestHeaders(), read(http.getRequestBody()));
            Route route = find(exchange);
            Object body = route.handler.handle(exchange);
            if (body == null) {
                status = 204;
                bytes = new byte[0];
            } else if (body instanceof Binary) {
                status = 200;
                contentType = ((Binary) body).contentType;
                bytes = ((Binary) body).bytes;
            } else {
                status = 200;
                bytes = gson.toJson(body instanceof JsonElement ? (JsonElement) body : gson.toJsonTree(body))
                        .getBytes(StandardCharsets.UTF_8);
            }
        } catch (HttpError error) {
            status = error.status;
            JsonObject body = Json.of("code", error.code, "error_message", error.getMessage(),
                    "error_detail", http.getRequestMethod() + " " + uri.getRawPath(), "http_code", error.status);
            bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException error) {
            status = 500;
            JsonObject body = Json.of("code", "CORE5000", "error_message", String.valueOf(error),
                    "error_detail", http.getRequestMethod() + " " + uri.getRawPath(), "http_code", 500);
            bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        }
        if (verbose) {
            System.out.println("[stand-in] " + http.getRequestMethod() + " " + uri + " -> " + status);
        }
        http.getResponseHeaders().set("Content-Type", contentType);
        if (status == 204) {
            http.sendResponseHeaders(204, -1);
        } else {
            http.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = http.getResponseBody()) {
                out.write(bytes);
            }
        }
        http.close();
    }

    private Route find(Exchange exchange) {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher matcher = route.pattern.matcher(exchange.path);
            if (matcher.matches()) {
                pathKnown = true;
                if (route.method.equals(exchange.method)) {
                    for (int i = 1; i <= matcher.groupCount(); i++) {
                        exchange.params.add(matcher.group(i) == null ? null : decode(matcher.group(i)));
                    }
                    return route;
                }
            }
        }
        if (pathKnown) {
            throw new HttpError(405, "CORE4050", exchange.method + " is not allowed here");
        }
        throw HttpError.notFound("endpoint " + exchange.method + " " + exchange.path);
    }

    /** The path from the service segment on: "/acme/tv/5/core/v5/x" gives "/core/v5/x". */
    static String servicePath(String rawPath) {
        String[] segments = rawPath.split("/");
        for (int i = 0; i < segments.length; i++) {
            if (SERVICES.contains(segments[i])) {
                return "/" + String.join("/", Arrays.copyOfRange(segments, i, segments.length));
            }
        }
        return rawPath;
    }

    private static Map<String, List<String>> query(String rawQuery) {
        Map<String, List<String>> query = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = decode(eq >= 0 ? pair.substring(0, eq) : pair);
            String value = eq >= 0 ? decode(pair.substring(eq + 1)) : "";
            query.computeIfAbsent(name, key -> new ArrayList<>()).add(value);
        }
        return query;
    }

    static String decode(String text) {
        return URLDecoder.decode(text.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /** java standin.StandInServer [--port N] [--data DIR] [--client-ip ADDRESS] [--quiet] */
    public static void main(String[] args) throws Exception {
        int port = DEFAULT_PORT;
        Path data = null;
        boolean quiet = false;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--port":
                    port = Integer.parseInt(args[++i]);
                    break;
                case "--data":
                    data = Paths.get(args[++i]);
                    break;
                case "--quiet":
                    quiet = true;
                    break;
                case "--client-ip":
                    // the app calls from that network (e.g. one that services.json's geofence blocks)
                    System.setProperty("standin.client.ip", args[++i]);
                    break;
                default:
                    System.err.println("usage: StandInServer [--port N] [--data DIR] [--client-ip ADDRESS] [--quiet]");
                    System.exit(2);
            }
        }
        StandInServer server = start(port, data != null ? data : findDataDir());
        server.setVerbose(!quiet);
        System.out.println("Stand-in server listening on " + server.getUrl() + " (data: " + server.dataDir + ")");
        System.out.println("Users: anna@example.com / harbour-lights, ben@example.com / summit-peak");
        Thread.currentThread().join();
    }
}
