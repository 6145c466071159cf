/*
 * Downloads the resource at one URL into a fixed file name inside a destination directory, as a
 * Callable that an executor can run. call first makes sure the directory exists, then sends a GET
 * through the client's OkHttp instance and copies the body to disk in 1 KiB chunks. It returns the
 * written File, or null when the response fails or has no body. IO failures are logged with their
 * stack trace and then rethrown.
 */
package app.download

import app.common.CollectionUtils
import app.logging.Logger2 as Logger
import com.symerex.client.connect.core.log.event.EventConstants
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import java.util.concurrent.Callable

class SingleFileDownloader(private val client: DownloadClient, private val destinationDir: File, private val url: URL) : Callable<File?> {

    override fun call(): File? {
        // Create destination directory if it doesn't exist.
        if (!destinationDir.exists() && !destinationDir.mkdirs()) {
            Logger.getInstance().log("SingleFileDownloader", EventConstants.LogLevel.ERROR, "failed to download file at url {}, could not make destination directory: {}", url, destinationDir.toString())
            throw IOException("Could not make destination directory!")
        }

        // Download the file.
        val destinationURL = destinationDir.toString() + File.separator + "EAS_ALERT.wav"
        try {
            // toHttpUrl throws IllegalArgumentException for a URL it cannot parse, and the
            // IOException catch does not handle that.
            val httpUrl = url.toString().toHttpUrl()
            // Plain GET request without headers, body or tags
            val request = Request.Builder().url(httpUrl).build()
            // use closes the response and its body when the block ends, including through the
            // returns inside it.
            return client.httpClient.newCall(request).execute().use { response ->
                if (response.body != null && response.isSuccessful) {
                    val inputStream = response.body!!.byteStream()
                    FileOutputStream(destinationURL).use { outputStream ->
                    val buffer = ByteArray(1024)
                    var bytesRead: Int
                    while (true) {
                        bytesRead = inputStream.read(buffer)
                        // read returns -1 only at end of stream, so a zero-length body leaves an
                        // empty file.
                        if (bytesRead == -1) {
                            break
                        }
                        outputStream.write(buffer, 0, bytesRead)
                    }
                    }
                    return File(destinationURL)
                } else {
                    return null
                }
            }
        } catch (e: IOException) {
            Logger.getInstance().log("SingleFileDownloader", EventConstants.LogLevel.ERROR, "Failed to download file at url {} due to exception {}", url, e)
            Logger.getInstance().log("SingleFileDownloader", EventConstants.LogLevel.ERROR, CollectionUtils.getStackTraceString(e))
            throw e
        }

    }
}
