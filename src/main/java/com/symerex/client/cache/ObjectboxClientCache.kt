/*
 * Stores API responses as one file per key under the cache's client_cache folder. put writes
 * stored-at milliseconds, content type and body in that order, and get reads them back in the same
 * order, dropping stale entries. Both methods are synchronized on the instance.
 */
package com.symerex.client.cache

import android.content.Context
import storage.ClientCache
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.IOException
import java.security.MessageDigest

/**
 * The app's fail-open API cache, kept on disk in the app's cache directory; an entry is served
 * for [cachePeriodSecs] seconds after it was stored (0 or less: not at all).
 */
class ObjectboxClientCache(context: Context, private val cachePeriodSecs: Int) : ClientCache {

    private val directory = File(context.cacheDir, "client_cache")

    @Synchronized
    override fun get(key: String): ClientCache.Entry? {
        if (cachePeriodSecs <= 0) {
            return null
        }
        val file = fileOf(key)
        if (!file.isFile) {
            return null
        }
        return try {
            DataInputStream(file.inputStream().buffered()).use { input ->
                val storedAt = input.readLong()
                // An empty string stands for a missing content type, because writeUTF cannot take
                // null.
                val contentType = input.readUTF().ifEmpty { null }
                val body = input.readBytes()
                // storedAt is in milliseconds; with a 60-second period, an entry stored 61,000 ms
                // ago returns null.
                if (System.currentTimeMillis() - storedAt > cachePeriodSecs * 1000L) null
                else ClientCache.Entry(body, contentType, storedAt)
            }
        } catch (e: IOException) {
            null
        }
    }

    @Synchronized
    override fun put(key: String, entry: ClientCache.Entry) {
        if (cachePeriodSecs <= 0) {
            return
        }
        try {
            directory.mkdirs()
            DataOutputStream(fileOf(key).outputStream().buffered()).use { output ->
                output.writeLong(entry.storedAt)
                output.writeUTF(entry.contentType.orEmpty())
                output.write(entry.body)
            }
        } catch (e: IOException) {
            // Removes a partly written file so that a later get never reads a truncated record.
            fileOf(key).delete()
        }
    }

    private fun fileOf(key: String): File {
        // Any key, however long, maps to a 40-character hex file name.
        val digest = MessageDigest.getInstance("SHA-1").digest(key.toByteArray())
        return File(directory, digest.joinToString("") { "%02x".format(it) })
    }
}
