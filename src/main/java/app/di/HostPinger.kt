/*
 * Sends one blocking HTTPS GET to the host's base URL with the given OkHttpClient. It closes the
 * response unread, and an IOException from execute reaches the caller.
 */
package app.di

import app.content.loader.Host
import app.startup.tasks.ResultCallback
import okhttp3.OkHttpClient
import com.symerex.client.rest.MobiRestSettings
import okhttp3.Request
import okhttp3.Response

object HostPinger : ResultCallback {
    override fun onResult(client: OkHttpClient) {
        val r: Request.Builder = Request.Builder()
        r.get()
        r.url(MobiRestSettings("https", Host.getHost(), 443, "", "", "").baseUrl)

        val response: Response = client.newCall(r.build()).execute()
        response.close()
    }
}
