// Stand-in for the maker's rcommonlib NoHttp: the listener NoHttp.request calls on the main thread.
package com.alrebex.rcommonlib.nohttp.listener

import com.alrebex.rcommonlib.nohttp.rest.Response

abstract class RCustomResponseListener<T> {
    /** A 2xx reply (204 too). */
    abstract fun onRequestSucceed(what: Int, response: Response<T>?)

    /** The request could not be made or read; response is null. */
    abstract fun onRequestFailed(what: Int, response: Response<T>?)

    /** Any reply that is not 2xx, redirects included (they are not followed). */
    abstract fun onCodeError(what: Int, response: Response<T>?)
}
