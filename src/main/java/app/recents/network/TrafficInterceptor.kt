package app.recents.network

import android.net.TrafficStats
import okhttp3.Interceptor
import okhttp3.Response

/** Tags the platform's network traffic, so that the system's data-usage statistics show it apart. */
class TrafficInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val previous = TrafficStats.getThreadStatsTag()
        TrafficStats.setThreadStatsTag(TRAFFIC_TAG)
        try {
            return chain.proceed(chain.request())
        } finally {
            TrafficStats.setThreadStatsTag(previous)
        }
    }

    companion object {
        const val TRAFFIC_TAG = 0x5e7e
    }
}
