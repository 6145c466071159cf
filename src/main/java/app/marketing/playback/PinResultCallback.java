/*
 * Turns a PIN prompt result into the value of an Rx Single: failure emits false and success emits
 * true on the given emitter. Each callback then posts a PinEnteredEvent with the same outcome to
 * the logger's event bus.
 */
package app.marketing.playback;

import com.symerex.client.connect.core.log.event.browse.PinEnteredEvent;

import app.logging.Logger2;
import app.core.pin.PinResultListener;

public class PinResultCallback implements PinResultListener {

    public final PinController pinController;
    public final rx.SingleEmitter resultCallback;

    public PinResultCallback(PinController pinController, rx.SingleEmitter pinCallback) {
        this.pinController = pinController;
        this.resultCallback = pinCallback;
    }

    @Override
    public void onFailure() {
        // The result is emitted before the event is published, so the subscriber has its answer
        // even if publishing throws.
        this.resultCallback.onSuccess(false);

        PinEnteredEvent event = new PinEnteredEvent("play restricted contents", false);
        Logger2.getInstance().eventBus.events.onNext(event);
    }

    @Override
    public void onSuccess() {
        this.resultCallback.onSuccess(true);

        PinEnteredEvent event = new PinEnteredEvent("play restricted contents", true);
        Logger2.getInstance().eventBus.events.onNext(event);
    }
}
