package com.alrebex.adapter.topon

import android.util.Log
import com.alrebex.out.banner.RXBannerAd
import com.alrebex.out.interstitial.RXInterstitialAd
import com.alrebex.out.nativead.RXNativeAd
import com.alrebex.out.reward.RXRewardVideoAd
import com.alrebex.out.splash.RXSplashAd

/**
 * Cached bid ads are kept per ad type until a later load takes them out by the id handed back from
 * cacheAd.
 */
object RoulaxBiddingCache {

    private val mCachedBannerMap = LinkedHashMap<String, RXBannerAd>()
    private val mCachedSplashMap = LinkedHashMap<String, RXSplashAd>()
    private val mCachedInterMap = LinkedHashMap<String, RXInterstitialAd>()
    private val mCachedRewardVideoMap = LinkedHashMap<String, RXRewardVideoAd>()
    private val mCachedNativeMap = LinkedHashMap<String, RXNativeAd>()

    enum class CacheType { Banner, Inter, Native, RewardVideo, Splash }
    /**
     * The id is the unit id followed by the current epoch milliseconds, e.g. unit "u1" at 42 ms
     * gives "u142".
     */
    private fun generateCacheId(pUnitId: String): String {
        return pUnitId + System.currentTimeMillis()
    }

    /**
     * Returns the new cache id, or null when the ad does not match the type given by pType. The
     * cast runs before the store, so nothing is stored on failure.
     */
    fun <T> cacheAd(pUnitId: String, pType: CacheType, pCachedAd: T): String? {
        val cacheId = generateCacheId(pUnitId)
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
            val ct = map[pCacheId]
            map.remove(pCacheId)
            return ct as T?
        } catch (pE: Exception) {
            Log.d("RoulaxBiddingCache", "get cache fail, there is a class cast exception!!")
        }
        return null
    }
}
