// Stands in for the maker's rcommonlib library NetworkTools: the type of the active network from ConnectivityManager,
// kept current by a default-network callback once registered. Types: "wifi", "mobile", "ethernet", "other", "none".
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

    private fun manager(ctx: Context) = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

    /** Registers once; later calls do nothing. Without the permission the type is read at each getNetType. */
    @JvmStatic @Synchronized fun registerNetworkCallback(ctx: Context) {
        if (registered) return
        val cm = manager(ctx) ?: return
        try {
            cm.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
                override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) {
                    current = typeOf(caps)
                }

                override fun onLost(network: Network) {
                    current = "none"
                }
            })
            registered = true
        } catch (e: SecurityException) {
            current = null // no ACCESS_NETWORK_STATE: getNetType keeps reading the type itself
        }
    }

    @JvmStatic fun getNetType(ctx: Context): String = current ?: try {
        manager(ctx)?.let { typeOf(it.getNetworkCapabilities(it.activeNetwork)) } ?: "none"
    } catch (e: Exception) {
        "none"
    }
}
