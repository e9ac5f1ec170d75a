/*
 * Holds SDK-wide settings: a flag that switches stack traces into error logs, and the WebView user
 * agent, which is read once on first use.
 */
package com.alrebex

import android.webkit.WebSettings

object Const {

    object LOG_CONFIG {
        /** Set by RXSDK.setThrowableLogMode; when true, errors are logged with their stack trace. */
        @Volatile
        var onlineThrowable = false
    }

    object WebKitConfig {
        /** The device's WebView user agent, read once. */
        val userAgent: String by lazy {
            try {
                WebSettings.getDefaultUserAgent(RContext.instance.context)
            } catch (e: Exception) {
                // Used when WebSettings throws, for instance when RContext's context is not set
                // yet, since lateinit throws an Exception too; it falls back to the JVM's
                // http.agent property, or to an empty string.
                System.getProperty("http.agent") ?: ""
            }
        }
    }
}
