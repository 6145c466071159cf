package app.ondemand

import com.symerex.client.connect.core.util.DataRequestStatus

/**
 * Declared with out T, so a result of a subtype can stand in for a result of its supertype.
 */
open class RequestResult<out T>(@JvmField val status: DataRequestStatus, @JvmField val data: T?, @JvmField val error: Throwable?)
