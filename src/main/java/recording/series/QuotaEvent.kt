package recording.series

import com.symerex.client.connect.core.recording.QuotaType

/**
 * Published by the recording manager when the account's cloud DVR quota type is read: the type
 * before and after, and whether the new type is a downgrade.
 */
class QuotaEvent(
        @JvmField val previousType: QuotaType?,
        @JvmField val currentType: QuotaType?,
        @JvmField val downgradeDetected: Boolean) {

    /** The quota type now in force. */
    @JvmField
    val quotaType: QuotaType? = currentType
}
