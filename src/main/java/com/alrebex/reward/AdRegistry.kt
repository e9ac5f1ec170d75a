/*
 * A concurrent map from unit id to reward video ad; registering a unit again replaces its ad, and
 * lookup gives null once the unit is unregistered.
 */
package com.alrebex.reward

import java.util.concurrent.ConcurrentHashMap

/**
 * The reward video ad of each unit id, for RXRewardVideoActivity to find the ad it shows.
 */
internal object AdRegistry {

    private val ads = ConcurrentHashMap<String, RewardVideoAdImpl>()

    fun register(unitId: String, ad: RewardVideoAdImpl) {
        ads[unitId] = ad
    }

    fun unregister(unitId: String) {
        ads.remove(unitId)
    }

    fun lookup(unitId: String): RewardVideoAdImpl? = ads[unitId]
}
