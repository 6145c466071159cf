package app.download

import okhttp3.OkHttpClient

/**
 * The HTTP client file downloads (the EAS alert audio) go through.
 */
open class DownloadClient(val httpClient: OkHttpClient = OkHttpClient())
