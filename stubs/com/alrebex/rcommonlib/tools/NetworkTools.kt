// Stand-in for the maker's rcommonlib NetworkTools: the type of the active network ("wifi", "mobile",
// "ethernet", "other", "none") from ConnectivityManager, kept current by a default-network callback.
package com.alrebex.rcommonlib.tools

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

object NetworkTools {
    @Volatile private var current: String? = null
    private var registered = false

    private fun typeOf(caps: NetworkCapabilities?) = when {
        caps == null -> "none"
        caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
        caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "mobile"
        caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
        else -> "other"
    }

    private fun manager(ctx: Context) = ctx.getSystemService(ConnectivityManager::class.java)

    /** Registers once; later calls do nothing. */
    @Synchronized fun registerNetworkCallback(ctx: Context) {
        if (registered) return
        registered = true
        manager(ctx).registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) {
                current = typeOf(caps)
            }

            override fun onLost(network: Network) {
                current = "none"
            }
        })
    }

    /** The type the callback last saw, else read now. */
    fun getNetType(ctx: Context): String =
        current ?: manager(ctx).let { typeOf(it.getNetworkCapabilities(it.activeNetwork)) }
}
