/*
 * Fresco controller listener base that ignores failures, intermediate images and release. These
 * four callbacks are final, so subclasses can only implement onSubmit and onFinalImageSet.
 */
package app.content.loader;

import com.facebook.drawee.controller.ControllerListener;

public abstract class NoOpControllerListener implements ControllerListener {

    @Override
    public final void onFailure(String id, Throwable throwable) {
    }

    @Override
    public final void onIntermediateImageFailed(String id, Throwable throwable) {
    }

    @Override
    public final void onIntermediateImageSet(String id, Object imageInfo) {
    }

    @Override
    public final void onRelease(String id) {
    }
}
