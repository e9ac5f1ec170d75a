// Stands in for the maker's rcommonlib library NoHttp: a request whose reply body is read as a String;
// holds the URL, method, headers and an optional JSON body for NoHttp.request.
package com.alrebex.rcommonlib.nohttp.rest

import com.alrebex.rcommonlib.nohttp.RequestMethod

class StringRequest(val url: String?, val method: RequestMethod) {
    internal val headers = LinkedHashMap<String, String>()
    internal var body: String? = null
        private set

    /** A null value removes the header. */
    fun setHeader(name: String, value: String?) {
        if (value == null) headers.remove(name) else headers[name] = value
    }

    /** The body is sent as UTF-8 with Content-Type application/json. */
    fun setBody(json: String) {
        body = json
    }
}
