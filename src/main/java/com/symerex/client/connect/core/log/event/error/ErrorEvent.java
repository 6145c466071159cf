/*
 * Builds an "Error" analytics event by writing the given codes into the shared Logger2 singleton's
 * systemInfo and errorInfo. It then assembles a payload from user, content, system, error and
 * extra info. The codes are left in that shared state after construction.
 */
package com.symerex.client.connect.core.log.event.error;

import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.payload.error.ErrorInfo;

import app.logging.AnalyticsEvent;
import app.logging.Logger2;

public class ErrorEvent extends AnalyticsEvent {

    public ErrorEvent(String errCode, String errSysCode, String errClass) {
        super("Error");

        // These fields must be set before the builder runs, so that the put calls below carry
        // these codes.
        Logger2.getInstance().systemInfo.ErrorCodeSystem = errSysCode;
        ErrorInfo errorInfo = Logger2.getInstance().errorInfo;
        errorInfo.ErrorReasonClass = errClass;
        errorInfo.ErrorCode = errCode;

        EventPayload.Builder builder = new EventPayload.Builder("Error");
        builder.userInfo();
        builder.contentInfo();
        builder.put(Logger2.getInstance().systemInfo);
        builder.put(Logger2.getInstance().errorInfo);
        builder.put(Logger2.getInstance().extraInfo);

        mPayload = builder.payload;
    }

}
