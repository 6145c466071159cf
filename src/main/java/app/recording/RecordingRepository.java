package app.recording;

import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.login.LoginStatus;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.util.clientconfig.ClientConfig;

import app.recovery.DisasterRecoveryManager;
import recording.series.RecordingRepository2;
import rx.Completable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The signed-in user's recordings as the graph hands them out: refreshed through the recording
 * manager's repository, unless disaster recovery serves the recordings kept on the device.
 */
public class RecordingRepository implements RecordingRepository2 {
    public final RecordingManager recordingManager;
    public final DisasterRecoveryManager disasterRecoveryManager;
    public final ClientConfig clientConfig;
    /** Whether the recordings come from the v5.3 endpoints. */
    public final boolean useEndpointV53;
    public final LoginController loginController;
    public final Scheduler ioScheduler;
    public final Scheduler mainScheduler;

    /**
     * Bits 5 and 6 of {@code defaults} (value 32 and 64) take the default io and main-thread
     * schedulers instead of the ones given.
     */
    public RecordingRepository(RecordingManager recordingManager, DisasterRecoveryManager disasterRecoveryManager,
                               ClientConfig clientConfig, boolean useEndpointV53, LoginController loginController,
                               Scheduler ioScheduler, Scheduler mainScheduler, int defaults) {
        this.recordingManager = recordingManager;
        this.disasterRecoveryManager = disasterRecoveryManager;
        this.clientConfig = clientConfig;
        this.useEndpointV53 = useEndpointV53;
        this.loginController = loginController;
        this.ioScheduler = (defaults & 32) != 0 || ioScheduler == null ? Schedulers.io() : ioScheduler;
        this.mainScheduler = (defaults & 64) != 0 || mainScheduler == null ? AndroidSchedulers.mainThread() : mainScheduler;
    }

    @Override
    public Completable refresh() {
        if (loginController.getLoginStatus() != LoginStatus.LoggedIn || disasterRecoveryManager.isActive()) {
            return Completable.complete();
        }
        return Completable.defer(() -> {
                    recording.series.RecordingRepository repository = RecordingManager.repository;
                    // Before the sign-in sets the repository up there is nothing to refresh.
                    return repository == null ? Completable.complete() : repository.refreshRecordings();
                })
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler);
    }
}
