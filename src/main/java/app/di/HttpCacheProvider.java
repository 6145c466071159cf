/*
 * Creates an OkHttp disk cache in a subdirectory of the app's cache directory, with a fixed size
 * cap, on each get().
 */
package app.di;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;
import okhttp3.Cache;

import java.io.File;
import java.util.Objects;

import javax.inject.Provider;

public final class HttpCacheProvider implements Provider {
    public final Provider<Context> contextProvider;
    public final NetworkModule module;

    public HttpCacheProvider(NetworkModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public Object get() {
        Context context = contextProvider.get();
        NetworkModule module = this.module;
        Objects.requireNonNull(module);
        Intrinsics.checkNotNullParameter(context, "context");
        // Android may delete files under getCacheDir when storage runs low, so cached responses
        // can vanish between runs.
        File cacheDir = new File(context.getCacheDir(), "acmetv_http_cache");
        // 30 MiB
        return new Cache(cacheDir, 31_457_280L);
    }
}
