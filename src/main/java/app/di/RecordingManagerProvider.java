/*
 * Returns the RecordingManager singleton, the same instance RecentlyRecordedDataSource reads
 * directly, so injected and direct users share one state.
 */
package app.di;

import com.symerex.client.connect.core.recording.RecordingManager;

import java.util.Objects;

import javax.inject.Provider;

public final class RecordingManagerProvider implements Provider {
    public final AppModule module;

    public RecordingManagerProvider(AppModule module) {
        this.module = module;
    }

    @Override // javax.inject.Provider
    public Object get() {
        Objects.requireNonNull(this.module);
        return RecordingManager.INSTANCE;
    }
}
