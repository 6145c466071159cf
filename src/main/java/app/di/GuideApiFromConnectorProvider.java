/*
 * Hands out the GuideAPI that the injected REST connector exposes through getGuideServices. It
 * first checks that the module and the connector are non-null, and afterwards that the returned
 * service is not null.
 */
package app.di;

import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.MobiRestConnector;

import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

import javax.inject.Provider;

public final class GuideApiFromConnectorProvider implements Provider {
    public final Provider<MobiRestConnector> connectorProvider;
    public final GuideModule module;

    public GuideApiFromConnectorProvider(GuideModule module, Provider<MobiRestConnector> connectorProvider) {
        this.module = module;
        this.connectorProvider = connectorProvider;
    }

    @Override
    public Object get() {
        MobiRestConnector restConnector = connectorProvider.get();
        GuideModule module = this.module;
        Objects.requireNonNull(module);
        Intrinsics.checkNotNullParameter(restConnector, "restConnector");
        GuideAPI guideServices = restConnector.getGuideServices();
        // A null service fails here, with the expression text as the message, instead of reaching
        // whatever receives the API.
        Intrinsics.checkNotNullExpressionValue(guideServices, "restConnector.getGuideServices()");
        return guideServices;
    }
}
