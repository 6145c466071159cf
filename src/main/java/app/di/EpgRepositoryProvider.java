/*
 * Assembles an EpgRepositoryImpl from the context held by a ContextHolder module plus five
 * dependencies, each resolved from its own provider. get() first resolves all five in a fixed
 * order. It then null-checks the module and each dependency, and only then constructs the
 * repository. A new repository results from every call.
 */
package app.di;

import com.symerex.client.connect.core.epg.EpgDmaManager;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.rest.GuideAPI;

import app.epg.EpgRepositoryImpl;
import app.location.IpLocationManager;
import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

import javax.inject.Provider;

public final class EpgRepositoryProvider implements Provider {
    public final ContextHolder module;
    public final Provider<GuideAPI> guideApiProvider;
    public final Provider<LoginController> loginControllerProvider;
    public final Provider<IpLocationManager> ipLocationManagerProvider;
    public final Provider<EpgDmaManager> epgDmaManagerProvider;
    public final Provider<ProfileManager> profileManagerProvider;

    /**
     * Only stores the providers; nothing is resolved until get() runs.
     */
    public EpgRepositoryProvider(ContextHolder contextHolder, Provider<GuideAPI> guideApiProvider, Provider<LoginController> loginControllerProvider, Provider<IpLocationManager> ipLocationManagerProvider, Provider<EpgDmaManager> epgDmaManagerProvider, Provider<ProfileManager> profileManagerProvider) {
        this.module = contextHolder;
        this.guideApiProvider = guideApiProvider;
        this.loginControllerProvider = loginControllerProvider;
        this.ipLocationManagerProvider = ipLocationManagerProvider;
        this.epgDmaManagerProvider = epgDmaManagerProvider;
        this.profileManagerProvider = profileManagerProvider;
    }

    @Override // javax.inject.Provider
    public Object get() {
        // Resolution order is guide API, login controller, IP location manager, DMA manager,
        // profile manager; a provider that throws prevents the later ones from running.
        GuideAPI guideApi = this.guideApiProvider.get();
        LoginController loginController = this.loginControllerProvider.get();
        IpLocationManager ipLocationManager = this.ipLocationManagerProvider.get();
        EpgDmaManager epgDmaManager = this.epgDmaManagerProvider.get();
        ProfileManager profileManager = this.profileManagerProvider.get();
        ContextHolder contextHolder = this.module;
        Objects.requireNonNull(contextHolder);
        Intrinsics.checkNotNullParameter(guideApi, "guideApi");
        Intrinsics.checkNotNullParameter(loginController, "loginController");
        Intrinsics.checkNotNullParameter(ipLocationManager, "ipLocationManager");
        Intrinsics.checkNotNullParameter(epgDmaManager, "epgDmaManager");
        Intrinsics.checkNotNullParameter(profileManager, "profileManager");
        // The context is read from the holder's field, not from a provider, so it is whatever the
        // holder was constructed with.
        return new EpgRepositoryImpl(contextHolder.context, guideApi, loginController, ipLocationManager, epgDmaManager, profileManager);
    }
}
