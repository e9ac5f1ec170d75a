/*
 * Carries SDK errors as a string code and message and defines the fixed errors the SDK reports,
 * with codes grouped by stage: 1xxx for init, 2xxx for loading ads, 3xxx for cache and rendering.
 */
package com.alrebex

/**
 * An SDK error: a code and a message, both strings, as the adapters hand them on to TopOn.
 */
class RXError(val code: String, val msg: String) {

    /**
     * Turns an Int code into its decimal string and a null message into an empty one; for example
     * RXError(500, null) has code "500" and msg "".
     */
    constructor(code: Int, msg: String?) : this(code.toString(), msg ?: "")

    /**
     * This is the form in which errors are printed, for example in the example's "load failed"
     * lines.
     */
    override fun toString(): String = "RXError(code=$code, msg=$msg)"

    companion object {
        val EMPTY_APP_ID = RXError("1001", "app id is empty")
        val INITIALIZING = RXError("1002", "sdk is initializing")
        val BAD_INIT_RESPONSE = RXError("1003", "bad init response")
        val NOT_INITIALIZED = RXError("1004", "sdk not initialized")
        val APP_ID_NOT_MATCH = RXError("1006", "app id does not match")
        val NOT_BID = RXError("2001", "no ad was bid")
        val SERVE_ERROR = RXError("2002", "bad ad response")
        val AD_REQUESTING = RXError("2003", "ad is requesting")
        val AD_ERROR_OFFER = RXError("2004", "offer has no usable creative")
        val VIDEO_LOAD_TIMEOUT = RXError("2005", "video source timeout")
        val CACHE_NULL = RXError("3001", "cache ad is null")
        val RENDER_FAIL = RXError("3002", "ad image could not be loaded")
    }
}
