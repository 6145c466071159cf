package app.media.session;

import rx.functions.Action0;

/**
 * Completion of a position update check; nothing is left to do.
 */
public final class PositionUpdateCompleteAction implements Action0 {
    public static final PositionUpdateCompleteAction INSTANCE = new PositionUpdateCompleteAction();

    @Override
    public void call() {
    }
}
