/*
 * Stores the one Template row of each unit and reads it back by unitId.
 */
package com.alrebex.cache.database.dao

import android.content.ContentValues
import com.alrebex.cache.database.core.CacheDatabase
import com.alrebex.cache.database.entity.Template

class TemplateDao(private val db: CacheDatabase) {

    /**
     * Returns null when the unit has never had a template.
     */
    fun getTemplateByUnitId(unitId: String): Template? =
        db.queryByUnitId("Template", unitId) {
            Template().apply {
                this.unitId = it.string("unitId")
                templateId = it.int("templateId")
                templateTime = it.long("templateTime")
            }
        }

    fun updateOrAddTemplate(template: Template) {
        val values = ContentValues().apply {
            put("unitId", template.unitId)
            put("templateId", template.templateId)
            put("templateTime", template.templateTime)
        }
        db.updateOrAdd("Template", template.unitId, values)
    }
}
