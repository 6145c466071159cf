package com.symerex.client.rest.data

/**
 * A list of programmes asked for by id.
 */
data class ProgramResponse(
        @JvmField var programs: List<ProgramData> = ArrayList()
)
