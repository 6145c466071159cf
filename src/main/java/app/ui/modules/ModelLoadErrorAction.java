package app.ui.modules;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.logging.Logger2;

/**
 * The inline model failed to load: the failure is logged and no panel is shown.
 */
public final class ModelLoadErrorAction implements rx.functions.Action1 {
    public final InlineInfoModule module;

    public ModelLoadErrorAction(InlineInfoModule module) {
        this.module = module;
    }

    @Override
    public void call(Object error) {
        Logger2.getInstance().log(InlineInfoModule.TAG, EventConstants.LogLevel.ERROR,
                "Inline info model failed to load: {}", ((Throwable) error).getMessage());
    }
}
