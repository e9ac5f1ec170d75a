// Stand-in for the maker's rcommonlib NoHttp: a request whose reply is read as a String, with its
// headers and an optional body (sent as UTF-8).
package com.alrebex.rcommonlib.nohttp.rest

import com.alrebex.rcommonlib.nohttp.RequestMethod

class StringRequest(val url: String?, val method: RequestMethod) {
    internal val headers = LinkedHashMap<String, String>()
    internal var body: String? = null
        private set

    /** A null value sets nothing. */
    fun setHeader(name: String, value: String?) {
        value?.let { headers[name] = it }
    }

    fun setBody(json: String) {
        body = json
    }
}
