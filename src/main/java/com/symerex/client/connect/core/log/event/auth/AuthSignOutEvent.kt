/*
 * Builds the "Auth Sign Out" payload from the user info block plus the string values of the
 * platform and service; unlike the sign-in event, it carries no outcome.
 */
package com.symerex.client.connect.core.log.event.auth

import app.logging.AnalyticsEvent
import com.symerex.client.connect.core.log.event.EventPayload
import com.symerex.client.connect.core.log.event.payload.AuthPlatform
import com.symerex.client.connect.core.log.event.payload.AuthService

/** Fired when a signed-in user is signed out. */
class AuthSignOutEvent(platform: AuthPlatform, service: AuthService) : AnalyticsEvent("Auth Sign Out") {

    init {
        val eventPayloadBuilder = EventPayload.Builder("Auth Sign Out")
        eventPayloadBuilder.userInfo()
        // Stores the enum's value text, e.g. "symerex", not its constant name.
        eventPayloadBuilder.payload.mPayloadContainer.put("auth_platform", platform.value)
        eventPayloadBuilder.payload.mPayloadContainer.put("auth_service", service.value)
        mPayload = eventPayloadBuilder.payload
    }
}
