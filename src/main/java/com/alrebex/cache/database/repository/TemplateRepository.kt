/*
 * Stores the latest template of each unit, overwriting the earlier one.
 */
package com.alrebex.cache.database.repository

import com.alrebex.cache.database.core.CacheDatabase
import com.alrebex.cache.database.entity.Template

/**
 * The latest template of each unit.
 */
object TemplateRepository {

    private val dao get() = CacheDatabase.instance.templateDao()

    fun getTemplateByUnitId(unitId: String): Template? = dao.getTemplateByUnitId(unitId)

    /** A new template of its unit replaces the stored one. */
    fun onChange(template: Template) = dao.updateOrAddTemplate(template)
}
