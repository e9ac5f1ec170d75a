// Stand-in for the maker's rcommonlib NoHttp: runs a StringRequest over HttpURLConnection (no redirects
// followed) and answers on the main thread: 2xx onRequestSucceed, other codes onCodeError, else onRequestFailed.
package com.alrebex.rcommonlib.nohttp

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.alrebex.rcommonlib.nohttp.listener.RCustomResponseListener
import com.alrebex.rcommonlib.nohttp.rest.Response
import com.alrebex.rcommonlib.nohttp.rest.StringRequest
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor

object NoHttp {
    private val pool =
        Executors.newFixedThreadPool(3) { Thread(it, "rx-nohttp").apply { isDaemon = true } } as ThreadPoolExecutor
    private val main by lazy { Handler(Looper.getMainLooper()) }

    /** Starts the request threads ahead of the first request. */
    fun initialize(context: Context) {
        pool.prestartAllCoreThreads()
    }

    fun request(what: Int, request: StringRequest, listener: RCustomResponseListener<String>) {
        pool.execute {
            val response = try {
                execute(request)
            } catch (e: Exception) {
                null
            }
            main.post {
                when {
                    response == null -> listener.onRequestFailed(what, null)
                    response.responseCode() in 200..299 -> listener.onRequestSucceed(what, response)
                    else -> listener.onCodeError(what, response)
                }
            }
        }
    }

    private fun execute(request: StringRequest): Response<String> {
        val c = URL(request.url).openConnection() as HttpURLConnection
        try {
            c.instanceFollowRedirects = false
            c.requestMethod = request.method.name
            request.headers.forEach { (k, v) -> c.setRequestProperty(k, v) }
            request.body?.let { body ->
                c.doOutput = true
                c.outputStream.use { it.write(body.toByteArray()) }
            }
            val code = c.responseCode
            val stream = if (code >= 400) c.errorStream else c.inputStream
            return Response(stream?.use { it.readBytes().toString(Charsets.UTF_8) } ?: "", code)
        } finally {
            c.disconnect()
        }
    }
}
