/*
 * Creates a new AwsIotManager on each get() from the module's appManager field. No explicit null
 * check is made, so a null module fails on the field read itself.
 */
package app.di;

import com.symerex.client.connect.core.pusher.AwsIotManager;

import javax.inject.Provider;

public final class AwsIotManagerProvider implements Provider {
    public final AppModule module;

    public AwsIotManagerProvider(AppModule module) {
        this.module = module;
    }

    @Override // javax.inject.Provider
    public Object get() {
        AppModule appModule = this.module;
        return new AwsIotManager(appModule.appManager);
    }
}
