/*
 * Stateless error handler for clock updates, shared through INSTANCE: it formats the throwable
 * into a message and logs it at ERROR level under EpgUtils.TAG. The message is fully built
 * beforehand, so an empty argument array is passed.
 */
package app.epg;

import com.symerex.client.connect.core.log.event.EventConstants;

import app.logging.Logger2;
import app.text.LogMessages;

public final class ClockErrorLogger implements rx.functions.Action1 {


    public static final ClockErrorLogger INSTANCE = new ClockErrorLogger();

    @Override
    public final void call(Object throwable) {
        Throwable error = (Throwable) throwable;
        Logger2 logger = Logger2.getInstance();
        String TAG1 = EpgUtils.TAG;

        String format = LogMessages.format("Failed to update EPG Clock with error: ", error);

        logger.log(TAG1, EventConstants.LogLevel.ERROR, format, new Object[0]);
    }
}
