/*
 * Each log4j event is filtered, turned into one text line and buffered in a shared list. A full
 * batch or an error-level line hands the buffered lines to a background thread, which posts them
 * as JSON. Only the pending list is shared between logging threads, and it is always touched under
 * its own lock.
 */
package com.symerex.client.connect.core.log

import android.content.Context
import com.google.gson.Gson
import com.symerex.client.connect.core.log.remotelogging.RemoteLoggingManager
import com.symerex.client.rest.data.remotelogging.RemoteLoggingConfigData
import app.recents.ComponentProvider
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.apache.log4j.AppenderSkeleton
import org.apache.log4j.Level
import org.apache.log4j.spi.LoggingEvent
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * log4j appender that sends the app's log lines to the remote log server (the client config's
 * `remote_logging_url`), in batches, with the device, app, VID and user parameters of [RemoteLoggingManager].
 * Lines below the configured level, and lines whose tag is in the configured exclusion list, are not sent.
 */
class RemoteLoggerAppender(context: Context) : AppenderSkeleton() {

    private val appContext: Context = context.applicationContext ?: context
    private val pending = ArrayList<String>()
    /**
     * A single daemon worker posts batches one at a time, in the order they were handed over, and
     * does not keep the process alive.
     */
    private val sender = Executors.newSingleThreadExecutor { r -> Thread(r, "remote-logger").apply { isDaemon = true } }
    private val client = OkHttpClient.Builder().callTimeout(30, TimeUnit.SECONDS).build()
    private val timeFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US)

    init {
        name = TAG
    }

    override fun append(event: LoggingEvent) {
        val level = remoteLevel(event.getLevel())
        if (level == null || !RemoteLoggingManager.isLevelLogged(level)) {
            return
        }
        val tag = event.loggerName ?: ""
        val excluded = RemoteLoggingManager.remoteLoggingConfig?.exclusion_list
        // The tag is lowercased before the lookup, so only exclusion entries written in lower case
        // can match.
        if (excluded != null && excluded.contains(tag.lowercase(Locale.US))) {
            return
        }
        val line = timeFormat.format(Date(event.timeStamp)) + " " + event.getLevel() + " " + tag + ": " +
                event.renderedMessage + (event.throwableStrRep?.joinToString("\n", prefix = "\n") ?: "")
        val batch: List<String>? = synchronized(pending) {
            pending.add(line)
            // Flushes at the batch size, or at once for ERROR and above. With 19 lines pending, a
            // 20th drains all 20; an ERROR arriving as the third line sends those three.
            if (pending.size >= BATCH_SIZE || event.getLevel().isGreaterOrEqual(Level.ERROR)) drain() else null
        }
        if (batch != null) {
            send(batch)
        }
    }

    /** Drops the lines not sent yet. */
    fun clear() {
        synchronized(pending) { pending.clear() }
    }

    override fun close() {
        if (closed) return
        closed = true
        // Remaining lines are handed over before the shutdown below, because send ignores batches
        // once the executor is shut down; posts already queued still run.
        val batch = synchronized(pending) { drain() }
        if (batch.isNotEmpty()) send(batch)
        sender.shutdown()
    }

    override fun requiresLayout(): Boolean = false

    /**
     * Callers must hold the pending lock. Copying before clearing gives them a batch that later
     * appends cannot change.
     */
    private fun drain(): List<String> {
        val batch = ArrayList(pending)
        pending.clear()
        return batch
    }

    private fun send(lines: List<String>) {
        if (sender.isShutdown) return
        sender.execute {
            // The URL is read again for every post; if reading it throws or it is empty, this
            // batch is dropped.
            val url = try {
                ComponentProvider.getClientConfig().getString(URL_KEY)
            } catch (e: RuntimeException) {
                null
            }
            if (url.isNullOrEmpty()) {
                return@execute
            }
            // The params map is copied when the post runs, so it holds the values at send time,
            // not at log time.
            val body = gson.toJson(mapOf(
                    "package" to appContext.packageName,
                    "params" to HashMap(RemoteLoggingManager.commonParams),
                    "lines" to lines))
            try {
                client.newCall(Request.Builder().url(url).post(body.toRequestBody(JSON)).build()).execute().close()
            } catch (e: Exception) {
                // The server is unreachable: these lines are lost; logging them here would loop back.
                System.err.println("$TAG: could not send ${lines.size} log lines: $e")
            }
        }
    }

    /**
     * Maps log4j levels down to the nearest remote name, e.g. FATAL to error and TRACE to verbose.
     * A name with no matching constant gives null, and append then drops the line.
     */
    private fun remoteLevel(level: Level): RemoteLoggingConfigData.LogLevel? {
        val name = when {
            level.isGreaterOrEqual(Level.ERROR) -> "error"
            level.isGreaterOrEqual(Level.WARN) -> "warn"
            level.isGreaterOrEqual(Level.INFO) -> "info"
            level.isGreaterOrEqual(Level.DEBUG) -> "debug"
            else -> "verbose"
        }
        return RemoteLoggingConfigData.LogLevel.values().firstOrNull { it.name.equals(name, ignoreCase = true) }
    }

    companion object {
        /** Name of this appender on the root logger. */
        const val TAG = "RemoteLoggerAppender"
        private const val URL_KEY = "remote_logging_url"
        private const val BATCH_SIZE = 20
        private val JSON = "application/json; charset=utf-8".toMediaType()
        private val gson = Gson()
    }
}
