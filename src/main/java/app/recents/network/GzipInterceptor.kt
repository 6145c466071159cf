/*
 * A request is left alone when it has no body, already declares an encoding, or reports a length
 * under 1400 bytes. Otherwise its body is wrapped so that it is gzip-compressed as it is written.
 */
package app.recents.network

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response
import okio.BufferedSink
import okio.GzipSink
import okio.buffer

/** Sends large request bodies gzip-compressed ("Content-Encoding: gzip"). */
class GzipInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val body = request.body
        // An unknown length (-1) is below the threshold, so such bodies are sent uncompressed.
        if (body == null || request.header("Content-Encoding") != null || body.contentLength() < MIN_SIZE) {
            return chain.proceed(request)
        }
        val compressed = object : RequestBody() {
            override fun contentType(): MediaType? = body.contentType()

            // The compressed size is not known in advance, so -1 is reported.
            override fun contentLength(): Long = -1

            override fun writeTo(sink: BufferedSink) {
                // use closes the gzip stream after writing, which finishes the compressed data.
                GzipSink(sink).buffer().use { body.writeTo(it) }
            }
        }
        return chain.proceed(request.newBuilder()
                .header("Content-Encoding", "gzip")
                .method(request.method, compressed)
                .build())
    }

    companion object {
        private const val MIN_SIZE = 1400L
    }
}
