// Stand-in for the maker's rcommonlib NoHttp: the reply of a request, its body ("" when none) and HTTP code.
package com.alrebex.rcommonlib.nohttp.rest

class Response<T>(private val body: T, private val code: Int) {
    fun get(): T = body

    fun responseCode(): Int = code
}
