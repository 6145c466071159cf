/*
 * Builds a GuideRepository on each get() from two GuideAPI instances and an AuthController. All
 * three are resolved from injected providers before the module and argument null checks.
 */
package app.di;

import com.symerex.client.auth.AuthController;
import com.symerex.client.rest.GuideAPI;

import app.recents.guide.GuideRepository;
import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

import javax.inject.Provider;

public final class GuideRepositoryProvider implements Provider {
    public final Provider<GuideAPI> guideApiProvider;
    /**
     * This has the same type as guideApiProvider, so the two are told apart only by position.
     * Swapping them at a call site would still compile and would silently exchange the APIs.
     */
    public final Provider<GuideAPI> secureGuideApiProvider;
    public final Provider<AuthController> authControllerProvider;
    public final GuideModule module;

    public GuideRepositoryProvider(GuideModule module,
                                   Provider<GuideAPI> guideApiProvider,
                                   Provider<GuideAPI> secureGuideApiProvider,
                                   Provider<AuthController> authControllerProvider) {
        this.module = module;
        this.guideApiProvider = guideApiProvider;
        this.secureGuideApiProvider = secureGuideApiProvider;
        this.authControllerProvider = authControllerProvider;
    }

    @Override
    public Object get() {
        GuideAPI guideApi = guideApiProvider.get();
        // Passed second to GuideRepository; keep it in that slot so it matches the repository's
        // parameter order.
        GuideAPI secureGuideAPI = secureGuideApiProvider.get();
        AuthController authController = authControllerProvider.get();
        GuideModule module = this.module;
        Objects.requireNonNull(module);
        Intrinsics.checkNotNullParameter(guideApi, "guideApi");
        Intrinsics.checkNotNullParameter(secureGuideAPI, "secureGuideAPI");
        Intrinsics.checkNotNullParameter(authController, "authController");
        return new GuideRepository(guideApi, secureGuideAPI, authController);
    }
}
