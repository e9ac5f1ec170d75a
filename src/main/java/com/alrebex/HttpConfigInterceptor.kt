/*
 * Stamps every SDK request with the WebView user agent and a UTF-8 JSON content type before it is
 * sent.
 */
package com.alrebex

import com.alrebex.rcommonlib.nohttp.rest.StringRequest

/**
 * What every SDK request carries, set on each request by HttpClient.
 */
class HttpConfigInterceptor {

    fun intercept(request: StringRequest) {
        request.setHeader("User-Agent", Const.WebKitConfig.userAgent)
        request.setHeader("Content-Type", "application/json; charset=utf-8")
    }
}
