/*
 * Logs any error from BaseContentFragment's content stream at ERROR level, under that fragment's
 * tag.
 */
package app.ui.details;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.logging.Logger2;

/**
 * Logs errors raised while loading the content data.
 */

public final class ErrorLogger implements rx.functions.Action1<Throwable> {

    /**
     * Holds no state, so this one shared instance serves every subscription.
     */
    public static final ErrorLogger INSTANCE = new ErrorLogger();

    @Override
    public final void call(final Throwable error) {
        Logger2.getInstance().log(BaseContentFragment.TAG, EventConstants.LogLevel.ERROR,
                "Error occurs during loadData() : {}", new Object[]{error});
    }
}
