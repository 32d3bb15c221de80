/*
 * Logs a one-line summary of each HTTP call through the given logger: the request line goes out
 * before the call proceeds, then either a failure line or a status line with elapsed time and body
 * size. `level` is read once per call. `NONE` passes the request on untouched, and any other level
 * produces the same summary lines. One StringBuilder is reused within a call, so it is flushed and
 * cleared between entries.
 */
package com.syrino.android.presenters.utils

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import java.io.IOException
import java.util.concurrent.TimeUnit

class MNHttpLoggingInterceptor @JvmOverloads constructor(
    private val logger: HttpLoggingInterceptor.Logger = HttpLoggingInterceptor.Logger.DEFAULT
) : Interceptor {

    @Volatile private var headersToRedact = emptySet<String>()

    /**
     * The JVM setter is named `level`, so Java callers write `level(...)` instead of
     * `setLevel(...)`.
     */
    @set:JvmName("level")
    @Volatile var level = HttpLoggingInterceptor.Level.NONE

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // A local copy keeps one call consistent if another thread changes the level mid-request.
        val level = this.level
        val logBuilder = StringBuilder()

        val request = chain.request()
        if (level == HttpLoggingInterceptor.Level.NONE) {
            return chain.proceed(request)
        }

        val requestBody = request.body

        val connection = chain.connection()
        var requestStartMessage = ("--> "
                + request.method
                + ' '
                + request.url
                + if (connection != null) " " + connection.protocol() else "")
        if (requestBody != null) {
            requestStartMessage += " (" + requestBody.contentLength() + "-byte body)"
        }
        logBuilder.appendLine(requestStartMessage)

        logger.log(logBuilder.toString())
        // Clearing here keeps the request line from being logged a second time with the response
        // or failure line.
        logBuilder.clear()

        // The timer covers everything after this interceptor in the chain, including the network
        // round trip.
        val startNs = System.nanoTime()
        val response: Response
        try {
            response = chain.proceed(request)
        } catch (e: Exception) {
            logBuilder.appendLine("<-- HTTP FAILED: $e")
            logger.log(logBuilder.toString())
            // Rethrowing means logging never hides the failure from the caller.
            throw e
        }

        val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs)

        val responseBody = response.body!!
        val contentLength = responseBody.contentLength()
        // -1 is OkHttp's marker for an unknown length, so 512 logs as "512-byte body" and -1 as
        // "unknown-length body".
        val bodySize = if (contentLength != -1L) "$contentLength-byte" else "unknown-length"
        logBuilder.appendLine(
            ("<-- "
                    + response.code
                    + (if (response.message.isEmpty()) "" else ' ' + response.message)
                    + ' '
                    + response.request.url
                    + " (" + tookMs + "ms" + ", $bodySize body" + ")")
        )

        logger.log(logBuilder.toString())
        return response
    }


    /**
     * Each log entry ends with a newline.
     */
    private fun StringBuilder.appendLine(string: String) {
        append(string)
        append("\n")
    }
}
