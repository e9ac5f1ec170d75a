package com.alrebex.adapter.topon

import android.os.SystemClock
import android.util.Log
import com.alrebex.cache.database.repository.SettingRepository
import com.alrebex.out.banner.RXBannerAd
import com.alrebex.out.interstitial.RXInterstitialAd
import com.alrebex.out.nativead.RXNativeAd
import com.alrebex.out.reward.RXRewardVideoAd
import com.alrebex.out.splash.RXSplashAd

/**
 * Cached bid ads are kept per ad type until a later load takes them out by the id handed back from
 * cacheAd, or until their unit's adCacheTime is over.
 */
object RoulaxBiddingCache {

    private val mCachedBannerMap = LinkedHashMap<String, RXBannerAd>()
    private val mCachedSplashMap = LinkedHashMap<String, RXSplashAd>()
    private val mCachedInterMap = LinkedHashMap<String, RXInterstitialAd>()
    private val mCachedRewardVideoMap = LinkedHashMap<String, RXRewardVideoAd>()
    private val mCachedNativeMap = LinkedHashMap<String, RXNativeAd>()
    /** Elapsed-realtime ms at which each cache id expires: its unit's adCacheTime after caching. */
    private val mExpireTimes = LinkedHashMap<String, Long>()
    private var mCacheCount = 0L

    enum class CacheType { Banner, Inter, Native, RewardVideo, Splash }
    /**
     * The id is the unit id followed by the current epoch milliseconds and a running count, e.g.
     * unit "u1" at 42 ms as the third ad cached gives "u142_3", so ids in the same millisecond differ.
     */
    private fun generateCacheId(pUnitId: String): String {
        return pUnitId + System.currentTimeMillis() + "_" + ++mCacheCount
    }

    /**
     * Returns the new cache id, or null when the ad does not match the type given by pType. The
     * cast runs before the store, so nothing is stored on failure.
     */
    fun <T> cacheAd(pUnitId: String, pType: CacheType, pCachedAd: T): String? {
        val cacheId = generateCacheId(pUnitId)
        // A bid that loses the auction is never loaded, so its ad is dropped here once expired.
        val now = SystemClock.elapsedRealtime()
        for (id in mExpireTimes.filterValues { it <= now }.keys) {
            mExpireTimes.remove(id)
            listOf(mCachedBannerMap, mCachedSplashMap, mCachedInterMap, mCachedRewardVideoMap, mCachedNativeMap).forEach { it.remove(id) }
        }
        mExpireTimes[cacheId] = now + (SettingRepository.getSettingByUnitId(pUnitId)?.adCacheTime ?: 24 * 60 * 60L) * 1000
        try {
            return when (pType) {
                CacheType.Banner -> {
                    mCachedBannerMap[cacheId] = pCachedAd as RXBannerAd
                    cacheId
                }
                CacheType.Splash -> {
                    mCachedSplashMap[cacheId] = pCachedAd as RXSplashAd
                    cacheId
                }
                CacheType.RewardVideo -> {
                    mCachedRewardVideoMap[cacheId] = pCachedAd as RXRewardVideoAd
                    cacheId
                }
                CacheType.Inter -> {
                    mCachedInterMap[cacheId] = pCachedAd as RXInterstitialAd
                    cacheId
                }
                CacheType.Native -> {
                    mCachedNativeMap[cacheId] = pCachedAd as RXNativeAd
                    cacheId
                }
            }
        } catch (pE: Exception) {
            Log.d("RoulaxBiddingCache", "cache ad fail, there is a class cast exception!!")
            return null
        }

    }

    fun <T> getCachedAd(pCacheId: String, pType: CacheType): T? {
        try {
            val map: MutableMap<String, *> = when (pType) {
                CacheType.Banner -> mCachedBannerMap
                CacheType.Splash -> mCachedSplashMap
                CacheType.RewardVideo -> mCachedRewardVideoMap
                CacheType.Inter -> mCachedInterMap
                CacheType.Native -> mCachedNativeMap
            }
            // Each entry is removed on retrieval, so a cache id yields its ad at most once; an
            // unknown id returns null.
            val cachedAd = map[pCacheId]
            map.remove(pCacheId)
            mExpireTimes.remove(pCacheId)
            return cachedAd as T?
        } catch (pE: Exception) {
            Log.d("RoulaxBiddingCache", "get cache fail, there is a class cast exception!!")
        }
        return null
    }
}
