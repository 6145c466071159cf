/*
 * Builds a new AggregatorRepository on each get(). It uses the context held by the module and an
 * AggregatorAPI service obtained from the REST connector that the injected provider supplies.
 */
package app.di;

import com.symerex.client.connect.core.aggregator.rest.AggregatorAPI;
import com.symerex.client.rest.MobiRestConnector;

import app.aggregator.repository.AggregatorRepository;
import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

import javax.inject.Provider;

public final class AggregatorApiProvider implements Provider {
    public final Provider<MobiRestConnector> connectorProvider;
    public final ContextHolder module;

    public AggregatorApiProvider(ContextHolder module, Provider<MobiRestConnector> connectorProvider) {
        this.module = module;
        this.connectorProvider = connectorProvider;
    }

    @Override
    public Object get() {
        // The connector is resolved before the module and argument checks, so a throwing connector
        // provider fails first.
        MobiRestConnector restConnector = connectorProvider.get();
        ContextHolder module = this.module;
        Objects.requireNonNull(module);
        Intrinsics.checkNotNullParameter(restConnector, "restConnector");
        return new AggregatorRepository(module.context, restConnector.getNewService(AggregatorAPI.class));
    }
}
