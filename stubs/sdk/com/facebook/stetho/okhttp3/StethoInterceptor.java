/*
 * Stand-in (stubs/sdk) for Stetho's OkHttp network interceptor (com.facebook.stetho.okhttp3); the
 * app runs here without Stetho, so requests pass through unchanged and are not inspected.
 */
package com.facebook.stetho.okhttp3;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/** Passes each request on unchanged. */
public class StethoInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
