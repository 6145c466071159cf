/*
 * Builds OkHttp clients and Retrofit services for the REST services. Process-wide values are kept
 * in static fields and used at two different times. The session id, IP address, user agent and
 * extra headers are read by HeadersInterceptor on every request, so a change reaches existing
 * connectors at once. The logger, curl logger, Stetho interceptor and default cache are read only
 * by Builder.build, so they must be set before a connector is built. Each connector holds one
 * Retrofit and creates its CoreAPI and GuideAPI proxies on first use.
 */
package com.symerex.client.rest;

import com.google.gson.Gson;
import com.symerex.client.rest.interceptors.CurlLoggerInterceptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cache;
import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's connection to its REST services: one OkHttp client (the interceptors, DNS and cache it
 * was built with, plus the process-wide headers, loggers and cache set through the static setters)
 * and the Retrofit services (Gson bodies, RxJava 1 results) at the base URL of its
 * {@link MobiRestSettings}.
 */
public class MobiRestConnector {
    /**
     * ConcurrentHashMap lets the setters change entries while request threads iterate over them.
     * It accepts no null values, which is why a null value removes the header instead of storing
     * it.
     */
    private static final Map<String, String> loggingHeaders = new ConcurrentHashMap<>();
    /**
     * The volatile fields make a value set on one thread visible to OkHttp's request threads
     * without locking.
     */
    private static volatile String ipAddress;
    private static volatile String sessionId;
    private static volatile String userAgent;
    private static volatile Interceptor stethoInterceptor;
    private static volatile boolean curlLogEnabled;
    private static volatile CurlLoggerInterceptor.Logger curlLogger;
    private static volatile HttpLoggingInterceptor.Logger logger;
    private static volatile Cache defaultCache;

    /**
     * Gson instances are thread-safe, so one instance serves the converters of every Retrofit
     * built here.
     */
    private static final Gson gson = new Gson();

    private final MobiRestSettings settings;
    private final OkHttpClient httpClient;
    private final Retrofit retrofit;
    /**
     * Null until the first getCoreServices or getGuideServices call on this connector.
     */
    private volatile CoreAPI coreServices;
    private volatile GuideAPI guideServices;

    /**
     * The Retrofit is built once here from settings.getBaseUrl(), so settings must not be null.
     * Retrofit requires that base URL to end in "/".
     */
    protected MobiRestConnector(MobiRestSettings settings, OkHttpClient httpClient) {
        this.settings = settings;
        this.httpClient = httpClient;
        this.retrofit = createRetrofit(httpClient);
    }

    /** Sets a header sent with every request (e.g. "x-symerex-profile-id"); null removes it. */
    public static void setLoggingHeader(String name, String value) {
        if (value == null) {
            loggingHeaders.remove(name);
        } else {
            loggingHeaders.put(name, value);
        }
    }

    /** The client's external IP address, sent as X-Forwarded-For. */
    public static void setIpAddress(String address) {
        // A null or empty address sends no X-Forwarded-For header.
        ipAddress = address;
    }

    public static void setSessionId(String id) {
        // Null stops the x-symerex-session-id header. An empty string, unlike an empty IP address,
        // is still sent.
        sessionId = id;
    }

    public static void setUserAgent(String agent) {
        userAgent = agent;
    }

    public static String getUserAgent() {
        return userAgent;
    }

    /**
     * Only connectors built after this call get the interceptor; it is added as their last network
     * interceptor.
     */
    public static void setStethoInterceptor(Interceptor interceptor) {
        stethoInterceptor = interceptor;
    }

    /**
     * Read at build time: the curl interceptor is added only when enabled is true and curlLog is
     * not null.
     */
    public static void setEnableCurlLog(boolean enabled, CurlLoggerInterceptor.Logger curlLog) {
        curlLogEnabled = enabled;
        curlLogger = curlLog;
    }

    /**
     * Also read only at build time; the logging interceptor it feeds uses level BASIC.
     */
    public static void setLogger(HttpLoggingInterceptor.Logger httpLogger) {
        logger = httpLogger;
    }

    /** The HTTP cache of connectors whose builder was given none. */
    public static void setDefaultCache(Cache cache) {
        defaultCache = cache;
    }

    public MobiRestSettings getSettings() {
        return settings;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    /** A Retrofit for this connector's base URL that sends through the given client. */
    public Retrofit getRetrofit(OkHttpClient client) {
        // The clients are compared by identity. Any other client gets a fresh Retrofit on each
        // call, with the same base URL and converters.
        return client == httpClient ? retrofit : createRetrofit(client);
    }

    /**
     * Each call creates a new service proxy; getCoreServices and getGuideServices keep the one
     * they create.
     */
    public <T> T getNewService(Class<T> service) {
        return retrofit.create(service);
    }

    public CoreAPI getCoreServices() {
        if (coreServices == null) {
            coreServices = getNewService(CoreAPI.class);
        }
        return coreServices;
    }

    public GuideAPI getGuideServices() {
        if (guideServices == null) {
            guideServices = getNewService(GuideAPI.class);
        }
        return guideServices;
    }

    private Retrofit createRetrofit(OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(settings.getBaseUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /** Adds the process-wide headers to each request, leaving headers the request sets alone. */
    static final class HeadersInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Request.Builder builder = request.newBuilder();
            for (Map.Entry<String, String> header : loggingHeaders.entrySet()) {
                // A header the request already carries wins. For example, a request that sets its
                // own "x-symerex-profile-id" keeps that value rather than the process-wide one.
                if (request.header(header.getKey()) == null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
            // The volatile is read once into a local, so the null check and the header use the
            // same value even if a setter runs meanwhile.
            String session = sessionId;
            if (session != null && request.header("x-symerex-session-id") == null) {
                builder.header("x-symerex-session-id", session);
            }
            String address = ipAddress;
            if (address != null && !address.isEmpty() && request.header("X-Forwarded-For") == null) {
                builder.header("X-Forwarded-For", address);
            }
            String agent = userAgent;
            if (agent != null && request.header("User-Agent") == null) {
                builder.header("User-Agent", agent);
            }
            return chain.proceed(builder.build());
        }
    }

    /**
     * Collects the cache, DNS and interceptors of a connector. Application interceptors run in the
     * order added, after the process-wide headers; network interceptors run last.
     */
    public static class Builder {
        private Cache cache;
        private Dns dns;
        private final List<Interceptor> appInterceptors = new ArrayList<>();
        private final List<Interceptor> networkInterceptors = new ArrayList<>();

        public Builder() {
        }

        public Builder cache(Cache cache) {
            this.cache = cache;
            return this;
        }

        public Builder dns(Dns dns) {
            this.dns = dns;
            return this;
        }

        public Builder addAppInterceptor(Interceptor interceptor) {
            appInterceptors.add(interceptor);
            return this;
        }

        public Builder addNetworkInterceptor(Interceptor interceptor) {
            networkInterceptors.add(interceptor);
            return this;
        }

        public MobiRestConnector build(MobiRestSettings settings) {
            OkHttpClient.Builder client = new OkHttpClient.Builder();
            // A cache given to this builder takes precedence. With none, the defaultCache of the
            // moment is used, and with neither the client has no HTTP cache.
            Cache httpCache = cache != null ? cache : defaultCache;
            if (httpCache != null) {
                client.cache(httpCache);
            }
            if (dns != null) {
                client.dns(dns);
            }
            // Added first, so the application interceptors and loggers after it see the
            // process-wide headers already in place.
            client.addInterceptor(new HeadersInterceptor());
            for (Interceptor interceptor : appInterceptors) {
                client.addInterceptor(interceptor);
            }
            // The logger is read once into a local, as is the curl logger below. A logger set
            // after build therefore has no effect on this connector.
            HttpLoggingInterceptor.Logger httpLogger = logger;
            if (httpLogger != null) {
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor(httpLogger);
                logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
                client.addInterceptor(logging);
            }
            CurlLoggerInterceptor.Logger curlLog = curlLogger;
            if (curlLogEnabled && curlLog != null) {
                client.addInterceptor(new CurlLoggerInterceptor(curlLog));
            }
            // Network interceptors run after OkHttp's cache and redirect handling, once per
            // network request. A response served from the cache never reaches them.
            for (Interceptor interceptor : networkInterceptors) {
                client.addNetworkInterceptor(interceptor);
            }
            Interceptor stetho = stethoInterceptor;
            if (stetho != null) {
                client.addNetworkInterceptor(stetho);
            }
            // The OkHttpClient is frozen here. Builder changes made later reach only connectors
            // built afterwards.
            return new MobiRestConnector(settings, client.build());
        }
    }
}
