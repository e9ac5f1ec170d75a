/*
 * Keeps at most one cached reward video offer per unit, stamped with the time it was cached.
 */
package com.alrebex.cache.database.repository

import com.alrebex.cache.database.core.CacheDatabase
import com.alrebex.cache.database.entity.OfferRewardVideo

/**
 * The cached reward video offer of each unit, one per unit.
 */
object RewardVideoRepository {

    private val dao get() = CacheDatabase.instance.rewardVideoDao()

    fun getRewardVideoByUnitId(unitId: String): OfferRewardVideo? = dao.getRewardVideoByUnitId(unitId)

    /** Replaces the unit's cached offer with [offer], stamped with the time it is cached. */
    @Synchronized
    fun cacheRewardVideo(offer: OfferRewardVideo) {
        // Stamped before it is written, so the stored row carries the cache time.
        offer.cacheTime = System.currentTimeMillis()
        // Deleting first keeps a single row per unit; both steps run inside the lock, so two
        // caches of the same unit cannot leave two rows.
        dao.deleteByUnitId(offer.unitId)
        dao.insert(offer)
    }

    fun removeCache(offer: OfferRewardVideo) = dao.deleteByUnitId(offer.unitId)
}
