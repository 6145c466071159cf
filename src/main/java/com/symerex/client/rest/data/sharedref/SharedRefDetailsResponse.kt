package com.symerex.client.rest.data.sharedref

/**
 * The server's answer to a shared-ref details request.
 */
data class SharedRefDetailsResponse(
        @JvmField var shared_refs: List<SharedRef> = ArrayList()
)
