/*
 * acquire, sendHeartbeat and release each build a request from the playback setup and call the
 * stream manager. Acquire and heartbeat share one helper that turns the HTTP response into a
 * Success or Error status and stores the session id and timeout the server returns. Both fields
 * are volatile, so a thread other than the one making calls still reads the latest values. A
 * heartbeat needs an acquired id, and release clears it.
 */
package app.mobile.client.core.player.session.stream

import app.logging.Logger2
import app.playback.setup.PlaybackSetup
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * One concurrent-stream session with the operator's stream manager: acquired before a stream
 * plays, kept alive by heartbeats and released when playback stops. The server refuses the
 * acquire (or a heartbeat) when the account has too many streams. The calls block, so they run on
 * the stream manager's worker thread.
 */
open class StreamSession(private val api: Api) {

    /** The stream manager service. */
    interface Api {
        @POST("streams/v1/sessions")
        fun acquire(@Body request: Request): Call<Response>

        @PUT("streams/v1/sessions/{sessionId}")
        fun heartbeat(@Path("sessionId") sessionId: String, @Body request: Request): Call<Response>

        @HTTP(method = "DELETE", path = "streams/v1/sessions/{sessionId}", hasBody = true)
        fun release(@Path("sessionId") sessionId: String, @Body request: Request): Call<Void>
    }

    class Request(
        @JvmField val media_id: String?,
        @JvmField val sku_id: String?,
        @JvmField val ref_id: String?,
        @JvmField val media_time: Long
    )

    class Response {
        @JvmField var session_id: String? = null
        @JvmField var timeout_ms: Long = 0L
    }

    /** Outcome of an acquire or heartbeat. */
    sealed class AcquireStatus {
        class Success(val sessionId: String?) : AcquireStatus()
        class Error(val code: Int, val detail: String?) : AcquireStatus()
    }

    @Volatile
    var sessionId: String? = null
        private set

    @Volatile
    private var timeout: Long = DEFAULT_TIMEOUT_MS

    fun timeoutMs(): Long = timeout

    open fun acquire(setup: PlaybackSetup): AcquireStatus =
        call { api.acquire(request(setup, 0L)) }

    open fun sendHeartbeat(setup: PlaybackSetup, mediaTime: Long): AcquireStatus {
        // Without an acquired id no request is made; ERROR_NO_SESSION (-1) keeps this local case
        // apart from HTTP codes.
        val id = sessionId ?: return AcquireStatus.Error(ERROR_NO_SESSION, "no stream session to keep alive")
        return call { api.heartbeat(id, request(setup, mediaTime)) }
    }

    open fun release(setup: PlaybackSetup, mediaTime: Long) {
        val id = sessionId ?: return
        // The id is cleared before the call, so even a failed release leaves no session for later
        // heartbeats.
        sessionId = null
        try {
            api.release(id, request(setup, mediaTime)).execute()
        } catch (e: Exception) {
            Logger2.getInstance().log(TAG, LogLevel.WARN, "releasing stream session {} failed: {}", id, e)
        }
    }

    private fun request(setup: PlaybackSetup, mediaTime: Long) =
        Request(setup.mediaId, setup.skuId, setup.refId, mediaTime)

    private fun call(request: () -> Call<Response>): AcquireStatus {
        return try {
            val response = request().execute()
            val body = response.body()
            if (response.isSuccessful && body != null) {
                // A response without a session id keeps the current one, so a heartbeat reply that
                // omits it does not drop the session.
                sessionId = body.session_id ?: sessionId
                // A zero or negative timeout keeps the previous value, which starts at 30000 ms.
                if (body.timeout_ms > 0) {
                    timeout = body.timeout_ms
                }
                AcquireStatus.Success(sessionId)
            } else {
                // A non-2xx status, or a 2xx reply without a body, becomes an Error carrying the
                // HTTP status code.
                AcquireStatus.Error(response.code(), response.errorBody()?.string())
            }
        } catch (e: Exception) {
            // Network and parsing failures map to ERROR_NETWORK (-2), a value no HTTP status can
            // take.
            AcquireStatus.Error(ERROR_NETWORK, e.toString())
        }
    }

    override fun toString(): String = "StreamSession($sessionId)"

    companion object {
        const val TAG = "StreamSession"
        const val DEFAULT_TIMEOUT_MS = 30_000L
        const val ERROR_NO_SESSION = -1
        const val ERROR_NETWORK = -2
    }
}
