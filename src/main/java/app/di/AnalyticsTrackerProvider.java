/*
 * Creates a new AnalyticsTracker on each get(), handing it the Base64Decoder singleton; the module
 * is only null-checked and contributes nothing else.
 */
package app.di;

import java.util.Objects;

import javax.inject.Provider;

import analytics.AnalyticsTracker;
import app.content.loader.Base64Decoder;

public final class AnalyticsTrackerProvider implements Provider {
    public final AppModule module;

    public AnalyticsTrackerProvider(AppModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        Objects.requireNonNull(module);
        return new AnalyticsTracker(Base64Decoder.INSTANCE);
    }
}
