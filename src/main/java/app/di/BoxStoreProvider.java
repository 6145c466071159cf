/*
 * Opens an ObjectBox store named "recordings" through the generated MyObjectBox builder and the
 * injected Android context, and wraps it in a RecordingStore.
 */
package app.di;

import android.content.Context;

import com.symerex.client.rest.data.MyObjectBox;

import app.recording.store.RecordingStore;
import io.objectbox.BoxStore;
import io.objectbox.BoxStoreBuilder;
import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

import javax.inject.Provider;

public final class BoxStoreProvider implements Provider {
    public final Provider<Context> contextProvider;
    public final AppModule module;

    public BoxStoreProvider(AppModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public Object get() {
        Context context = contextProvider.get();
        AppModule module = this.module;
        Objects.requireNonNull(module);
        Intrinsics.checkNotNullParameter(context, "context");
        BoxStoreBuilder builder = MyObjectBox.builder();
        builder.name("recordings");
        builder.androidContext(context);
        // Each get() builds a new BoxStore. ObjectBox refuses a second open store on the same
        // directory, so repeated calls rely on the injection scope keeping one instance.
        BoxStore boxStore = builder.build();
        Intrinsics.checkNotNullExpressionValue(boxStore, "boxStore");
        return new RecordingStore(boxStore);
    }
}
