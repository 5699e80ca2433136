package com.solnodex.symphony.knowledge.records.collection

import android.text.TextUtils

import com.solnodex.infra.tool.extensions.toJson

/**
 * On a duplicate key, tab2 wins.
 */
private fun mergeFilterMaps(tab1: Map<String, List<String>>, tab2: Map<String, List<String>>): String? =
    (tab1 + tab2).toFilterJson()

private fun Map<String, List<String>>.toFilterJson(): String? {
    val processedMap = this.mapNotNull { (key, values) ->
        if (values.isNotEmpty())
            // Keeps only the digits after the last underscore, e.g. "a_12" becomes "12"; other
            // keys and empty lists are dropped.
            key.split("_").lastOrNull()
                ?.let { idStr -> TextUtils.isDigitsOnly(idStr).takeIf { it }?.let { idStr to values.joinToString(",") } }
        else null
    }.toMap()
    return if (processedMap.isNotEmpty()) processedMap.toJson() else null
}
