package app.blackout;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.rest.data.ProgramData;

import java.util.concurrent.CountDownLatch;

import app.channel.ProgramSlot;
import app.logging.Logger2;
import kotlin.Pair;
import retrofit2.http.GET;
import retrofit2.http.Path;
import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Asks the blackout service whether the program now on air on a channel is blacked out for this
 * user. The last answer is kept in result (the program and the answer); latch opens once an
 * answer is in, so that a reader off the main thread can wait for the first one.
 */
public class BlackoutRangeChecker {
    /** The blackout service. */
    public interface BlackoutApi {
        @GET("blackout/v1/channels/{channelId}/programs/{programId}")
        Single<BlackoutStatus> getBlackout(@Path("channelId") String channelId, @Path("programId") String programId);
    }

    /** The service's answer for one program. */
    public static class BlackoutStatus {
        public boolean blackout;
        public String message;
    }

    /** Told, on the main thread, about every answer. */
    public interface Listener {
        void onRangeChecked(BlackoutRangeChecker checker);
    }

    public final String channelId;
    public final Listener listener;
    public volatile Pair<ProgramSlot, Boolean> result;
    public volatile CountDownLatch latch = new CountDownLatch(1);
    /** Message (or image address) to show while blacked out. */
    public volatile String message = "";
    public Subscription subscription;

    public BlackoutRangeChecker(String channelId, Listener listener) {
        this.channelId = channelId;
        this.listener = listener;
    }

    /** Starts a check of the program now on air; an earlier check still running is dropped. */
    public void scheduleCheck() {
        cancel();
        ProgramData program = AppManager.models.getChannelStore().getCurrentProgram(channelId);
        if (program == null) {
            // No program on air (a gap in the guide): nothing is blacked out, and the listener is
            // told so on the main thread.
            result = null;
            latch.countDown();
            subscription = Single.just(this).observeOn(AndroidSchedulers.mainThread()).subscribe(listener::onRangeChecked);
            return;
        }
        ProgramSlot slot = new ProgramSlot(channelId, program);
        BlackoutApi api = AppManager.dependencies.getRestConnector().getNewService(BlackoutApi.class);
        subscription = api.getBlackout(channelId, program.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(status -> onResult(slot, status.blackout, status.message), error -> {
                    Logger2.getInstance().log("BlackoutRangeChecker", EventConstants.LogLevel.WARN,
                            "blackout check for {} failed: {}", program.id, error);
                    onResult(slot, false, "");
                });
    }

    void onResult(ProgramSlot slot, boolean blackout, String message) {
        this.message = message != null ? message : "";
        this.result = new Pair<>(slot, blackout);
        latch.countDown();
        Logger2.getInstance().log("BlackoutRangeChecker", EventConstants.LogLevel.DEBUG, "program {} blackout == {}",
                slot.program.id, blackout);
        listener.onRangeChecked(this);
    }

    public void cancel() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }
}
