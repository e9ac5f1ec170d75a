// Stands in for the maker's rcommonlib library NoHttp: runs a StringRequest over HttpURLConnection on a small
// thread pool (redirects are not followed) and calls its listener on the main thread: 2xx -> onRequestSucceed,
// any other code -> onCodeError, an exception -> onRequestFailed(what, null).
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

object NoHttp {
    private val pool by lazy { Executors.newFixedThreadPool(3) { Thread(it, "rx-nohttp").apply { isDaemon = true } } }
    private val main by lazy { Handler(Looper.getMainLooper()) }

    /** Starts the request threads; request() would start them on first use too. */
    @JvmStatic
    fun initialize(context: Context) {
        pool
    }

    @JvmStatic
    fun request(what: Int, request: StringRequest, listener: RCustomResponseListener<String>) {
        pool.execute {
            val response = try {
                execute(request)
            } catch (e: Exception) {
                main.post { listener.onRequestFailed(what, null) }
                return@execute
            }
            main.post {
                if (response.responseCode() in 200..299) listener.onRequestSucceed(what, response)
                else listener.onCodeError(what, response)
            }
        }
    }

    private fun execute(request: StringRequest): Response<String> {
        val c = URL(request.url).openConnection() as HttpURLConnection
        try {
            c.instanceFollowRedirects = false
            c.connectTimeout = 15_000
            c.readTimeout = 15_000
            c.requestMethod = request.method.name
            // A body goes only with POST: setting doOutput would turn a GET into a POST.
            val body = request.body?.takeIf { request.method == RequestMethod.POST }
            if (body != null) c.setRequestProperty("Content-Type", "application/json")
            request.headers.forEach { (k, v) -> c.setRequestProperty(k, v) }
            if (body != null) {
                c.doOutput = true
                c.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            }
            val code = c.responseCode
            val stream = if (code >= 400) c.errorStream else c.inputStream
            return Response(stream?.use { it.readBytes().toString(Charsets.UTF_8) } ?: "", code)
        } finally {
            c.disconnect()
        }
    }
}
