/*
 * Holds the server-map keys, network names and version that the Roulax adapters share, plus
 * helpers that read the bid floor and the bidding payload from a server map.
 */
package com.alrebex.adapter.topon

object RoulaxToponConst {
    const val APP_ID = "app_id"
    const val UNIT_ID = "unit_id"

    const val VERSION = "1.0"

    const val NET_REWARD_VIDEO = "Roulax-RewardVideo"
    const val NET_INTERSTITIAL = "Roulax-Interstitial"
    const val NET_SPLASH = "Roulax-Splash"
    const val NET_BANNER = "Roulax-Banner"
    const val NET_NATIVE = "Roulax-Native"

    fun getBidFloor(map: Map<String, Any>): Double {
        return try {
            // A missing key gives 0.0 and a non-numeric value is caught and also gives 0.0, so
            // "1.5" yields 1.5 and "abc" yields 0.0.
            map["bid_floor"]?.toString()?.toDouble() ?: 0.0
        } catch (e: Exception) {
            e.printStackTrace()
            0.0
        }
    }

    fun getCacheId(map: Map<String, Any>): String {
        return try {
            // A missing payload gives an empty string, which the splash adapter treats as "no
            // cached bid".
            map["payload"]?.toString() ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

}
