package com.symerex.client.rest.data

/**
 * How much of the recording quota is used. Values are in seconds, or in items for item quotas.
 */
data class RecordingUsageSummary(
        @JvmField var quota_type: String = "",
        @JvmField var quota: Long = 0L,
        @JvmField var used: Long = 0L,
        @JvmField var scheduled: Long = 0L
)
