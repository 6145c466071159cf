/*
 * Returns the GuideAPI from the injected REST connector's getGuideServices. It follows the same
 * steps as GuideApiFromConnectorProvider, except that the module field is read before the
 * connector is resolved.
 */
package app.di;

import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.MobiRestConnector;

import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

import javax.inject.Provider;

public final class GuideApiProvider implements Provider {
    public final Provider<MobiRestConnector> connectorProvider;
    public final GuideModule module;

    /**
     * Which connector backs the returned API depends only on the provider passed here.
     */
    public GuideApiProvider(GuideModule module, Provider<MobiRestConnector> provider) {
        this.module = module;
        this.connectorProvider = provider;
    }

    @Override // javax.inject.Provider
    public Object get() {
        GuideModule guideModule = this.module;
        MobiRestConnector restConnector = this.connectorProvider.get();
        Objects.requireNonNull(guideModule);
        Intrinsics.checkNotNullParameter(restConnector, "restConnector");
        GuideAPI guideApi = restConnector.getGuideServices();
        Intrinsics.checkNotNullExpressionValue(guideApi, "restConnector.getGuideServices()");
        return guideApi;
    }
}
