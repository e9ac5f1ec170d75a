/*
 * Builds a StringRequest for each call, lets the configured interceptor adjust it, and queues it
 * with NoHttp.
 */
package com.alrebex.http

import com.alrebex.HttpConfigInterceptor
import com.alrebex.rcommonlib.nohttp.NoHttp
import com.alrebex.rcommonlib.nohttp.RequestMethod
import com.alrebex.rcommonlib.nohttp.listener.RCustomResponseListener
import com.alrebex.rcommonlib.nohttp.rest.StringRequest
import org.json.JSONObject

/**
 * The SDK's HTTP: params are POSTed as a JSON body, no params makes a GET. The listener is called
 * on the main thread.
 */
object HttpClient {

    /**
     * Volatile so a configure call on one thread is seen by requests on another; until then,
     * requests go out without interception.
     */
    @Volatile
    private var interceptor: HttpConfigInterceptor? = null

    fun configure(interceptor: HttpConfigInterceptor) {
        this.interceptor = interceptor
    }

    fun request(url: String, params: Map<String, Any>?, listener: RCustomResponseListener<String>) {
        val request = StringRequest(url, if (params == null) RequestMethod.GET else RequestMethod.POST)
        // The interceptor runs before the body is set, so it sees the method and url but not the
        // params.
        interceptor?.intercept(request)
        // An empty map still makes a POST, with the body {}.
        params?.let { request.setBody(JSONObject(it).toString()) }
        NoHttp.request(0, request, listener)
    }
}
