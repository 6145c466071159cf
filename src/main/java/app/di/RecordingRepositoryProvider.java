/*
 * Builds a RecordingRepository from four injected dependencies plus the boolean state of the
 * use_recording_endpoint_v5_3 feature toggle. get() resolves the recording manager, disaster
 * recovery manager, client config and login controller in that order, then null-checks them and
 * reads the toggle. Finally it calls the constructor with two trailing nulls. The mask 96 is
 * binary 1100000, setting bits 5 and 6, which match the sixth and seventh arguments. The nulls in
 * those positions are therefore replaced by their defaults.
 */
package app.di;

import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.connect.core.util.clientconfig.ClientConfig;
import com.ncc.tv.platform.R;

import app.FeatureToggles;
import app.recording.RecordingRepository;
import app.recovery.DisasterRecoveryManager;
import app.util.ResUtils;
import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

import javax.inject.Provider;

public final class RecordingRepositoryProvider implements Provider {
    public final Provider<ClientConfig> clientConfigProvider;
    public final Provider<DisasterRecoveryManager> disasterRecoveryProvider;
    public final Provider<LoginController> loginControllerProvider;
    public final AppModule module;
    public final Provider<RecordingManager> recordingManagerProvider;

    /**
     * The parameter order differs from the field declaration order; get() resolves in this
     * constructor order.
     */
    public RecordingRepositoryProvider(AppModule module, Provider<RecordingManager> recordingManagerProvider, Provider<DisasterRecoveryManager> disasterRecoveryProvider, Provider<ClientConfig> clientConfigProvider, Provider<LoginController> loginControllerProvider) {
        this.module = module;
        this.recordingManagerProvider = recordingManagerProvider;
        this.disasterRecoveryProvider = disasterRecoveryProvider;
        this.clientConfigProvider = clientConfigProvider;
        this.loginControllerProvider = loginControllerProvider;
    }

    @Override // javax.inject.Provider
    public Object get() {
        // All four providers run before any check, so one that throws stops those after it.
        RecordingManager recordingManager = this.recordingManagerProvider.get();
        DisasterRecoveryManager disasterRecoveryManager = this.disasterRecoveryProvider.get();
        ClientConfig clientConfig = this.clientConfigProvider.get();
        LoginController loginController = this.loginControllerProvider.get();
        AppModule appModule = this.module;
        Objects.requireNonNull(appModule);
        Intrinsics.checkNotNullParameter(recordingManager, "recordingManager");
        Intrinsics.checkNotNullParameter(disasterRecoveryManager, "disasterRecoveryManager");
        Intrinsics.checkNotNullParameter(clientConfig, "clientConfig");
        Intrinsics.checkNotNullParameter(loginController, "loginController");
        RecordingUtils recordingUtils = RecordingUtils.INSTANCE;
        ResUtils.getString(R.string.pref_recording_endpoint_v5_3_overrides_enabled);
        // The toggle is read on each get(), so a change affects repositories built afterwards but
        // not ones already built.
        boolean useEndpointV53 = FeatureToggles.getInstance().isEnabled("use_recording_endpoint_v5_3");
        // 96 marks the two trailing arguments as defaulted
        return new RecordingRepository(recordingManager, disasterRecoveryManager, clientConfig, useEndpointV53, loginController, null, null, 96);
    }
}
