/*
 * Defines the SDK's cache database, which holds the Setting, Template, RequestTimes and
 * OfferRewardVideo tables in one file, and hands out a DAO for each table. There is only one
 * instance, built on RContext's context the first time CacheDatabase is used. The repositories
 * reach it through instance on every call.
 */
package com.alrebex.cache.database.core

import com.alrebex.RContext
import com.alrebex.cache.database.dao.RequestTimesDao
import com.alrebex.cache.database.dao.RewardVideoDao
import com.alrebex.cache.database.dao.SettingDao
import com.alrebex.cache.database.dao.TemplateDao
import com.alrebex.cache.database.entity.OfferRewardVideo
import com.alrebex.cache.database.entity.RequestTimes
import com.alrebex.cache.database.entity.Setting
import com.alrebex.cache.database.entity.Template
import com.alrebex.rcommonlib.freeza.Freeza
import com.alrebex.rcommonlib.freeza.FreezaDatabaseHelper
import com.alrebex.rcommonlib.freeza.annotation.Database

/**
 * Tells Freeza the entity tables, the file name and the schema version to build.
 */
@Database(
    entities = [Setting::class, Template::class, RequestTimes::class, OfferRewardVideo::class],
    name = "rxsdk_cache.db", version = 1
)
class CacheDatabase : FreezaDatabaseHelper() {

    /**
     * Each call makes a new DAO that holds only this helper, so DAOs are cheap and carry no state
     * of their own.
     */
    fun settingDao() = SettingDao(this)

    fun templateDao() = TemplateDao(this)

    fun requestTimesDao() = RequestTimesDao(this)

    fun rewardVideoDao() = RewardVideoDao(this)

    companion object {
        // Taken from the holder when CacheDatabase is first initialized, so the database is built
        // once and on first use.
        val instance = InstanceHolder.database
    }

    /**
     * Built when instance is first read, on RContext's context, which must be set by then.
     */
    private object InstanceHolder {
        val database = Freeza.DatabaseBuilder(RContext.instance.context)
            .build(CacheDatabase::class.java)
    }
}
