/*
 * Readies NoHttp with the application context rather than the one passed in; the app id is only
 * logged.
 */
package com.alrebex.tools.eventagent

import android.content.Context
import com.alrebex.rcommonlib.nohttp.NoHttp
import com.alrebex.rcommonlib.utils.RXLogUtil

/**
 * The SDK's event agent: readies the HTTP stack its requests and events go out on, for the app.
 */
object REvent {

    fun init(context: Context, appId: String?) {
        NoHttp.initialize(context.applicationContext)
        RXLogUtil.d("event agent ready for app $appId")
    }
}
