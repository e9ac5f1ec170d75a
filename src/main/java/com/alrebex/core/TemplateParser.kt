/*
 * Reads a unit's template from the data object of a server reply.
 */
package com.alrebex.core

import com.alrebex.cache.database.entity.Template
import org.json.JSONObject

internal class TemplateParser {

    /**
     * The template of [unitId] from the reply's data, stamped with the time it was received; null
     * when the data holds no template id.
     */
    fun parse(unitId: String, data: JSONObject?): Template? {
        if (data == null || !data.has("template_id")) return null
        return Template().apply {
            this.unitId = unitId
            // has has already proved the key exists; a value that isn't a number gives 0.
            templateId = data.optInt("template_id")
            templateTime = System.currentTimeMillis()
        }
    }
}
