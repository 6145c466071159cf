/*
 * Builds the "Auth Sign In" payload: the user info block first, then the platform, service and
 * outcome, which replace any earlier entries under the same keys.
 */
package com.symerex.client.connect.core.log.event.auth

import app.logging.AnalyticsEvent
import com.symerex.client.connect.core.log.event.EventPayload
import com.symerex.client.connect.core.log.event.payload.AuthPlatform
import com.symerex.client.connect.core.log.event.payload.AuthService

/** Fired when a sign-in finishes, with where the user signed in and whether it succeeded. */
class AuthSignInEvent(platform: AuthPlatform, service: AuthService, success: Boolean) : AnalyticsEvent("Auth Sign In") {

    init {
        val eventPayloadBuilder = EventPayload.Builder("Auth Sign In")
        eventPayloadBuilder.userInfo()
        eventPayloadBuilder.payload.mPayloadContainer.put("auth_platform", platform.value)
        eventPayloadBuilder.payload.mPayloadContainer.put("auth_service", service.value)
        // Stored as the text "true" or "false".
        eventPayloadBuilder.payload.mPayloadContainer.put("auth_success", success.toString())
        mPayload = eventPayloadBuilder.payload
    }
}
