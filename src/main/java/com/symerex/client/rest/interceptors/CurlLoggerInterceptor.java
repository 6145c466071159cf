/*
 * Turns each outgoing request into one curl command line built from its method, every header
 * value, its body and its URL. The interceptor logs that line and then forwards the unchanged
 * request.
 */
package com.symerex.client.rest.interceptors;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * Logs every request as the curl command that repeats it (the Authorization value and body password and secret values masked).
 */
public class CurlLoggerInterceptor implements Interceptor {

    public interface Logger {
        void log(String s);
    }

    private final Logger logger;

    public CurlLoggerInterceptor(Logger logger) {
        this.logger = logger;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        StringBuilder curl = new StringBuilder("curl -X ").append(request.method());
        for (String name : request.headers().names()) {
            for (String value : request.headers(name)) {
                // Authorization is matched case-insensitively, and every value under that name
                // becomes ***.
                String shown = "Authorization".equalsIgnoreCase(name) ? "***" : value;
                curl.append(" -H \"").append(name).append(": ").append(shown.replace("\"", "\\\"")).append('"');
            }
        }
        RequestBody body = request.body();
        if (body != null) {
            MediaType type = body.contentType();
            // The body's media type is added only when no explicit Content-Type header exists, so
            // it is never listed twice.
            if (type != null && request.header("Content-Type") == null) {
                curl.append(" -H \"Content-Type: ").append(type).append('"');
            }
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            // Secrets in the body are masked, e.g. client_secret=abc&x=1 becomes
            // client_secret=***&x=1, and "password": "pw" becomes "password": "***".
            String data = buffer.readUtf8()
                    .replaceAll("(?i)([\\w.-]*(?:password|secret)\"?\\s*[=:]\\s*\"?)[^&\"]*", "$1***");
            // Each ' is written as '\'' so the body stays inside one shell single-quoted argument.
            curl.append(" --data '").append(data.replace("'", "'\\''")).append('\'');
        }
        curl.append(" \"").append(request.url()).append('"');
        logger.log(curl.toString());
        return chain.proceed(request);
    }
}
