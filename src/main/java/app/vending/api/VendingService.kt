package app.vending.api

import com.symerex.client.rest.CoreAPI

/** The vending (entitlement) service of the platform, reached through the core API. */
class VendingService(val coreApi: CoreAPI?)
